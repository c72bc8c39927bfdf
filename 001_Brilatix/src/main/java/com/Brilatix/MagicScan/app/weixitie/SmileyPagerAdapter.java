/*
 * Supplies ViewPager pages, each a seven-column GridView whose inner adapter shows PAGE_SIZE
 * emoticons followed by a delete key. A cell's emoticon index is page * PAGE_SIZE + position;
 * getEmotionRes resolves it to a drawable. Every tap first switches the bar from voice to text
 * input, then inserts a token with an ImageSpan or deletes before the cursor. insertEmotion and
 * deleteBeforeCursor both depend on tokens being exactly TOKEN_LENGTH characters.
 */
package com.Brilatix.MagicScan.app.weixitie;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.Brilatix.MagicScan.R;

/**
 * 表情面板: six pages of twenty emoticons and a delete key. A tap puts the emoticon's token
 * (":/emo000" to ":/emo119", drawn as its picture) into the text field at the cursor, switching
 * from voice to text input first.
 */
public class SmileyPagerAdapter extends PagerAdapter {
	private static final int PAGE_SIZE = 20;
	/**
	 * ":/emo" plus three digits; %03d keeps indexes 0 to 999 at exactly eight characters.
	 */
	private static final int TOKEN_LENGTH = 8;

	private Context context;
	private EditText editText;
	private RecordButton recordButton;
	private Button voiceBtn;
	private Button keyboardBtn;

	// 100 以后的表情, 与 XitieAdapter 的顺序相同
	private int[] imgs5 = new int[] { R.drawable.emoji_360, R.drawable.emoji_351, R.drawable.emoji_357,
			R.drawable.emoji_348, R.drawable.emoji_355, R.drawable.emoji_352, R.drawable.emoji_96,
			R.drawable.emoji_342, R.drawable.emoji_344, R.drawable.emoji_349, R.drawable.emoji_353,
			R.drawable.emoji_115, R.drawable.emoji_116, R.drawable.emoji_394, R.drawable.emoji_368,
			R.drawable.emoji_165, R.drawable.emoji_136, R.drawable.emoji_337, R.drawable.emoji_280,
			R.drawable.emoji_275 };

	public SmileyPagerAdapter(Context context, EditText editText, RecordButton recordButton,
			Button voiceBtn, Button keyboardBtn) {
		this.context = context;
		this.editText = editText;
		this.recordButton = recordButton;
		this.voiceBtn = voiceBtn;
		this.keyboardBtn = keyboardBtn;
	}

	private int getEmotionRes(int index) {
		// Indexes below 100 are looked up by the resource name "smiley_<index>"; getIdentifier
		// returns 0 when no such drawable exists. From 100 on, the index counts into imgs5: 105
		// gives imgs5[5], and only 100 to 119 have entries.
		if (index < 100) {
			return context.getResources().getIdentifier("smiley_" + index, "drawable",
					context.getPackageName());
		}
		return imgs5[index - 100];
	}

	@Override
	public int getCount() {
		// Integer division, so emoticons beyond the last full page of 20 get no page.
		return XitieAdapter.EMO_SUM / PAGE_SIZE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int page) {
		GridView gridView = new GridView(context);
		// Twenty-one cells in seven columns make three rows.
		gridView.setNumColumns(7);
		gridView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				// The extra cell, at position PAGE_SIZE (20), is the delete key.
				return PAGE_SIZE + 1;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView imageView = new ImageView(context);
				imageView.setPadding(8, 8, 8, 8);
				imageView.setImageResource(position == PAGE_SIZE ? R.drawable.del_btn_nor
						: getEmotionRes(page * PAGE_SIZE + position));
				return imageView;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Switches to text input before editing, so the change lands in a visible field.
				showInputEditText();
				if (position == PAGE_SIZE) {
					deleteBeforeCursor();
				} else {
					insertEmotion(page * PAGE_SIZE + position);
				}
			}
		});
		container.addView(gridView);
		return gridView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/** 语音输入时切换为文字输入 */
	private void showInputEditText() {
		if (recordButton.getVisibility() == View.VISIBLE) {
			recordButton.setVisibility(View.GONE);
			editText.setVisibility(View.VISIBLE);
			voiceBtn.setVisibility(View.VISIBLE);
			keyboardBtn.setVisibility(View.INVISIBLE);
		}
	}

	private void insertEmotion(int index) {
		// Example: index 7 gives ":/emo007".
		String token = String.format(":/emo%03d", index);
		Drawable d = context.getResources().getDrawable(getEmotionRes(index));
		// The picture is drawn as a square 1.2 times the field's text size.
		int size = (int) (editText.getTextSize() * 1.2f);
		d.setBounds(0, 0, size, size);
		SpannableString span = new SpannableString(token);
		// The span covers the whole token, so the field shows one picture while its text still
		// holds the token characters.
		span.setSpan(new ImageSpan(d), 0, TOKEN_LENGTH, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// getSelectionStart is -1 when there is no cursor; clamping to 0 inserts at the start. A
		// selected range is not replaced.
		int start = Math.max(editText.getSelectionStart(), 0);
		editText.getText().insert(start, span);
	}

	/** 删除光标前的一个表情或一个字 */
	private void deleteBeforeCursor() {
		int end = editText.getSelectionStart();
		// Nothing is deleted at the start of the text or when there is no cursor (-1).
		if (end <= 0) {
			return;
		}
		String text = editText.getText().toString();
		int start = end - 1;
		// A whole token is removed only when it ends exactly at the cursor. Example: "hi:/emo012"
		// with the cursor at 10 checks substring(2, 10), matches and deletes 8 characters;
		// otherwise one character is removed.
		if (end >= TOKEN_LENGTH && text.substring(end - TOKEN_LENGTH, end).matches(":/emo\\d{3}")) {
			start = end - TOKEN_LENGTH;
		}
		editText.getText().delete(start, end);
	}
}
