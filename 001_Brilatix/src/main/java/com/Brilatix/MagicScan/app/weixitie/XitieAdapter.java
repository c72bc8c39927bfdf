/*
 * Renders a list of wedding-wish comments as one of three row kinds chosen by the comment's type
 * code: text with inline emoticon images, a tappable picture, or a voice clip. A single
 * adapter-owned MediaPlayer is shared by every voice row, and currentPlayAudioPath records which
 * clip it last played. Voice taps flow from a VoicePlayButton callback into startMusic. startMusic
 * finds the previously playing button by searching the ListView for a view tagged with that path.
 * Emoticon codes in text are mapped to drawable ids once, at construction, by initEmotion, and
 * setEmotionView reads that map.
 */
package com.Brilatix.MagicScan.app.weixitie;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Brilatix.MagicScan.R;
import com.Brilatix.MagicScan.util.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class XitieAdapter extends BaseAdapter {
    Context context;
    List<XitieComment> cList;
    /**
     * Path of the clip last handed to the player. It starts empty, so the first tap always takes
     * the "different clip" branch in startMusic.
     */
    String currentPlayAudioPath = "";
    /**
     * The ListView holding the rows; stopPlay searches it by tag to reach the button of the clip
     * that is playing.
     */
    View parentView;
    /**
     * Shared by all voice rows. It becomes null after releaseMediaPlayer, and startMusic recreates
     * it on demand.
     */
    MediaPlayer mediaPlayer;

    public XitieAdapter(Context context, List<XitieComment> cList, ListView lv) {
        super();
        this.context = context;
        this.cList = cList;
        parentView = lv;
        mediaPlayer = new MediaPlayer();
        // The emotions map and imgs5 are instance field initializers, so they are already set when
        // this constructor body runs initEmotion.
        initEmotion();
    }

    @Override
    public int getCount() {
        return cList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return cList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The id is simply the position, so ids are not stable if cList changes order.
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh layout is inflated for every call rather than recycling convertView, so each
        // row's holder is built from scratch. For a type other than "1", "2" or "3" the passed
        // convertView is returned as is.
        XitieComment xComment = cList.get(position);
        if (xComment.getType().equals("1"))// 文字
        {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_xitie_txt, null);
            ViewHolder holder = new ViewHolder();
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.txt_item_zhufu_name);
            holder.dateView = (TextView) convertView
                    .findViewById(R.id.txt_item_zhufu_datetime);
            holder.commentView = (TextView) convertView
                    .findViewById(R.id.txt_zhufu_item_content);
            convertView.setTag(holder);

            ViewHolder holderReturn = (ViewHolder) convertView.getTag();
            holderReturn.nameView.setText(xComment.getName());
            holderReturn.dateView.setText(xComment.getDate());

            // The comment text goes through the emoticon scanner instead of plain setText, so
            // ":/emoNNN" codes appear as images.
            setEmotionView(holderReturn.commentView, xComment.getComment());

        } else if (xComment.getType().equals("2"))// 图片
        {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_xitie_pic, null);

            ViewHolder holder = new ViewHolder();
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.txt_item_zhufu_name);
            holder.dateView = (TextView) convertView
                    .findViewById(R.id.txt_item_zhufu_datetime);
            holder.nameView.setText(xComment.getName());
            holder.dateView.setText(xComment.getDate());

            View pb = convertView
                    .findViewById(R.id.pb_zhufu_item);
            // The layout's progress view is hidden outright; loading feedback is left to the image
            // loader.
            pb.setVisibility(View.GONE);

            holder.picView = (ImageView) convertView
                    .findViewById(R.id.img_zhufu_item);
            holder.picView.setVisibility(View.VISIBLE);
            // Tapping the thumbnail opens BigImageActivity with the same full address passed as
            // the "url" extra.
            holder.picView.setOnClickListener(new ImgClickListener(
                    "http://app.photos.example" + xComment.getUrlPath()));

            // Universal Image Loader fetches and sets the bitmap asynchronously; the address is
            // the fixed prefix joined with the comment's relative path.
            ImageLoader.getInstance().displayImage(
                    "http://app.photos.example" + xComment.getUrlPath(),
                    holder.picView);

        } else if (xComment.getType().equals("3"))// 语音
        {
            final String amrUrl = "http://test.photos.example"
                    + xComment.getUrlPath();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_xitie_voice, null);
            // Declared final so the anonymous click listener below can reach voiceButton.
            final ViewHolder holder = new ViewHolder();
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.txt_item_zhufu_name);
            holder.dateView = (TextView) convertView
                    .findViewById(R.id.txt_item_zhufu_datetime);
            holder.timeLenView = (TextView) convertView
                    .findViewById(R.id.txt_audio_time);

            holder.nameView.setText(xComment.getName());
            holder.dateView.setText(xComment.getDate());
            // The duration label is filled only for a non-null, non-empty length. For example,
            // "12" is shown as 12''.
            if (xComment.getTimelength() != null
                    && xComment.getTimelength().length() > 0) {
                holder.timeLenView.setText(xComment.getTimelength() + "''");
            }
            holder.voiceButton = (VoicePlayButton) convertView
                    .findViewById(R.id.btn_voice_play);
            holder.voiceButton.setVoice(amrUrl);
            holder.voiceButton
                    .setvListener(new VoicePlayButton.VoiceClickListener() {

                        @Override
                        public void voicePlay(String amrPath,
                                              VoicePlayButton btn) {
                            // Tagging the button with its clip path is what later lets stopPlay
                            // find it through findViewWithTag.
                            holder.voiceButton.setTag(amrPath);
                            startMusic(amrPath);
                        }
                    });
        }

        return convertView;
    }

    private void startMusic(String amrPath) {
        // Tapping the clip that is already playing does nothing. Tapping the same clip after it
        // stopped replays it from the start. Tapping a different clip first resets the old clip's
        // button.
        if (currentPlayAudioPath.equals(amrPath)) {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                return;
            }
        } else {
            // This must run before currentPlayAudioPath is overwritten, because stopPlay looks up
            // the button by the old path.
            stopPlay();
        }
        currentPlayAudioPath = amrPath;
        try {
            // reset returns the player to its idle state, which is required before setDataSource
            // can be called again.
            resetMediaPlayer();
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }
            if (mediaPlayer != null) {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(amrPath);
                mediaPlayer
                        .setOnCompletionListener(new OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // When the clip ends, the button's playing state is cleared and
                                // the player is reset for the next tap. currentPlayAudioPath keeps
                                // the finished path, so a later tap on it replays the clip.
                                stopPlay();
                                resetMediaPlayer();
                            }
                        });
                // prepare is synchronous, so the remote clip is fetched on the calling thread
                // before start. A failure is only printed, and playback does not begin.
                mediaPlayer.prepare();
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void stopPlay() {
        if (parentView != null) {
            // The lookup goes through the ListView's current children by tag. If the row has
            // scrolled away or was rebuilt, no view is found and nothing is reset.
            View view = parentView.findViewWithTag(currentPlayAudioPath);
            if (view != null) {
                VoicePlayButton playButton = (VoicePlayButton) view;
                if (playButton != null) {
                    playButton.stopPlay();
                }
            }
        }
    }

    private void resetMediaPlayer() {
        try {
            if (mediaPlayer != null) {
                // The player is paused and stopped only while playing; reset runs in any non-null
                // state. An IllegalStateException from these calls is printed and swallowed.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * After release the next tap makes a new player.
     */
    public void releaseMediaPlayer() {
        try {
            resetMediaPlayer();
            if (mediaPlayer != null) {
                // A second call finds mediaPlayer null and does nothing, and the broad catch keeps
                // teardown from throwing.
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static class ViewHolder {
        TextView nameView;
        TextView dateView;
        TextView commentView;

        ImageView picView;

        TextView timeLenView;
        VoicePlayButton voiceButton;

    }

    class ImgClickListener implements OnClickListener {
        String picUrl;

        public ImgClickListener(String url) {
            picUrl = url;
        }

        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent(context, BigImageActivity.class);
            intent.putExtra("url", picUrl);
            context.startActivity(intent);
        }

    }

    /**************************************** 表情 ***********************************/

    private HashMap<String, Integer> emotions = new HashMap<String, Integer>();
    /**
     * Keys run from :/emo000 to :/emo119. Indices 0 to 99 are resolved by drawable name, and 100
     * to 119 come from imgs5.
     */
    public final static int EMO_SUM = 120;

    private void initEmotion() {
        emotions.clear();
        int mId;
        for (int i = 0; i < EMO_SUM; i++) {
            String key;
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMinimumIntegerDigits(3);
            // Three minimum integer digits pad every index to three characters. For example, i = 7
            // gives ":/emo007" and i = 105 gives ":/emo105", so every key is exactly 8 characters
            // long.
            key = ":/emo" + nf.format(i);
            if (i < 100) {
                mId = context.getResources().getIdentifier("smiley_" + i,
                        "drawable", context.getPackageName());
            } else {
                // i = 100 takes imgs5[0] and i = 119 takes imgs5[19].
                mId = imgs5[i - 100];
            }
            if (mId != -1) {
                emotions.put(key, mId);
            }
        }
    }

    /***************
     * 设置表情
     *******************************************************/
    private void setEmotionView(TextView txtView, String msg) {
        char[] crs = msg.toCharArray();
        SpannableString spanString = new SpannableString(msg);
        for (int i = 0; i < crs.length; i++) {
            Integer imgId = null;
            // A match needs ":/emo" at i and indices up to i + 7 inside the array. The 8-character
            // slice is then looked up, and an unmapped code such as ":/emo999" leaves imgId null
            // and is kept as plain text.
            if (i + 7 < crs.length && crs[i] == ':' && crs[i + 1] == '/' && crs[i + 2] == 'e'
                    && crs[i + 3] == 'm' && crs[i + 4] == 'o') {
                String emoKey = new String(Arrays.copyOfRange(crs, i, i + 8));
                imgId = emotions.get(emoKey);
            }
            if (imgId != null) {
                Drawable d = context.getResources().getDrawable(imgId);
                Bitmap bitmap = ImageUtil.drawableToBitmap(d);
                // The drawable is converted to a bitmap and passed to ImageUtil.zoomImageByPercent
                // with factor 0.6 before being wrapped in an ImageSpan.
                bitmap = ImageUtil.zoomImageByPercent(bitmap, 0.6);

                ImageSpan imgSpan = new ImageSpan(context, bitmap);
                spanString.setSpan(imgSpan, i, i + 8, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                // Together with the loop's i++, this skips the 8 replaced characters. For
                // "hi:/emo005!", the span covers indices 2 to 10 and scanning resumes at 10, the
                // "!".
                i = i + 7;
            } else {
                spanString.setSpan(crs[i],i,i+1,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }

        txtView.setText(spanString);
    }

    /**
     * A fixed list of drawable ids indexed by emoticon number minus 100; only the first EMO_SUM −
     * 100 entries are read by initEmotion.
     */
    private Integer[] imgs5 = new Integer[]{R.drawable.emoji_360,
            R.drawable.emoji_351, R.drawable.emoji_357, R.drawable.emoji_348,
            R.drawable.emoji_355, R.drawable.emoji_352, R.drawable.emoji_96,
            R.drawable.emoji_342, R.drawable.emoji_344, R.drawable.emoji_349,
            R.drawable.emoji_353, R.drawable.emoji_115, R.drawable.emoji_116,
            R.drawable.emoji_394, R.drawable.emoji_368, R.drawable.emoji_165,
            R.drawable.emoji_136, R.drawable.emoji_337, R.drawable.emoji_280,
            R.drawable.emoji_275, R.drawable.del_btn_nor};

}
