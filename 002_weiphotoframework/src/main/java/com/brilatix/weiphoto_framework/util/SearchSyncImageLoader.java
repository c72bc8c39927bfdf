/*
 * Loads bitmaps by URL off the calling thread, keeps them in a soft-reference cache, and hands
 * results to an OnImageLoadListener through a Handler. The singleton's Handler binds to the looper
 * of whichever thread first calls getInstance, so that thread must have a looper and receives
 * every callback. A request is answered from the cache when the bitmap is still live. Otherwise a
 * LoadImgTask fetches it with HttpUtil.getBitmap in the background, caches it and posts the
 * result, and the task's taskMap entry is removed in onPostExecute. lock and unlock switch
 * callback delivery off and on.
 */
package com.brilatix.weiphoto_framework.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.BaseAdapter;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class SearchSyncImageLoader {
	private Object lock = new Object();
	/**
	 * While false, posted callbacks are dropped rather than delayed; a load that finishes in the
	 * meantime still fills the cache.
	 */
	private boolean mAllowLoad = true;
	private boolean firstLoad = true;
	private int mStartLoadLimit = 0;
	private int mStopLoadLimit = 0;
	final Handler handler = new Handler();
	String filePath = "";
	/**
	 * The GC may clear a referent while its key stays in the map, which is why lookups check get()
	 * for null.
	 */
	private ConcurrentHashMap<String, SoftReference<Bitmap>> imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
	static SearchSyncImageLoader imageLoader;
	/**
	 * URLs with a task in flight; written when a task starts and cleared in onPostExecute.
	 */
	HashMap<String, LoadImgTask> taskMap = new HashMap<String, LoadImgTask>();
	ArrayList<BaseAdapter> adapters = new ArrayList<BaseAdapter>();

	public void addAdapter(BaseAdapter adapter) {
		if (!adapters.contains(adapter)) {
			adapters.add(adapter);
		}
	}

	public static SearchSyncImageLoader getInstance() {
		if (imageLoader == null) {
			imageLoader = new SearchSyncImageLoader();
		}
		return imageLoader;
	}

	private SearchSyncImageLoader() {
	}

	/**
	 * A cache-only lookup: it returns null when the URL is absent or its bitmap was cleared, and
	 * never starts a load.
	 */
	public Bitmap getBitmap(String urlStr) {
		Bitmap bitmap = null;
		if (imageCache.containsKey(urlStr)) {
			bitmap = imageCache.get(urlStr).get();
		}
		return bitmap;
	}
	public void setCacheRootPath(String path) {
		filePath = path;
	}

	public void setLoadLimit(int startLoadLimit, int stopLoadLimit) {
		// Inverted bounds are ignored; for example, (10, 5) leaves the previous limits unchanged.
		if (startLoadLimit > stopLoadLimit) {
			return;
		}
		mStartLoadLimit = startLoadLimit;
		mStopLoadLimit = stopLoadLimit;
	}

	public void restore() {
		mAllowLoad = true;
		firstLoad = true;
	}

	public void lock() {
		mAllowLoad = false;
		firstLoad = false;
	}

	public void unlock() {
		mAllowLoad = true;
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	private SearchSyncImageLoader(String fileRoot) {
		filePath = fileRoot;
	}

	public void finishLoadingImg() {

	}

	/**
	 * 
	 * 加载图片
	 * 
	 * @param position
	 *            加载位置
	 * @param imageUrl
	 *            资源地址
	 * @param listener
	 *            回掉封装类
	 */
	public void loadImage(final Integer position, final String imageUrl,
			final OnImageLoadListener listener) {

		// 判断传入的路径的合法性
		if (imageUrl == null || imageUrl.length() == 0) {
			// A null or empty URL returns without any callback.
			return;
		}
		// 判断缓存Map中是否已存在此URL
		if (imageCache.containsKey(imageUrl)) {

			SoftReference<Bitmap> softReference = imageCache.get(imageUrl);
			final Bitmap bitmap = softReference.get();
			// Even a cache hit is delivered through handler.post, so the listener never runs
			// inside this call.
			if (bitmap != null) {
				// The key exist and return the bitmap
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (mAllowLoad) {
							if (listener != null) {
								listener.onImageLoad(imageUrl, bitmap, position);
							}
						}
					}
				});
			} else {
				LoadImgTask task = new LoadImgTask(imageUrl, position, listener);
				taskMap.put(imageUrl, task);
				// The key exist and the SoftReference return null
				task.execute("");

			}
		} else {
			// The key non exist and no task is loading it yet.
			if (!taskMap.containsKey(imageUrl)) {
				LoadImgTask task = new LoadImgTask(imageUrl, position, listener);
				taskMap.put(imageUrl, task);
				task.execute("");

			}
		}

	}

	private void loadImage(final String mImageUrl, final Integer mPosition,
			final OnImageLoadListener mListener) {
		final Bitmap bitmap = HttpUtil.getBitmap(mImageUrl, filePath);
		// A failed download is not cached, yet the listener still gets onImageLoad with a null
		// bitmap; onError is not called here.
		if (bitmap != null) {
			imageCache.put(mImageUrl, new SoftReference<Bitmap>(bitmap));
		}
		this.handler.post(new Runnable() {
			@Override
			public void run() {
				if (mAllowLoad) {
					if (mListener != null) {
						mListener.onImageLoad(mImageUrl, bitmap, mPosition
								);
					}
				}
			};
		});
	}

	/**
	 * 清除缓存图片
	 */
	public void dump() {
		// Recycles each still-live bitmap and clears its reference, then empties the map and calls
		// notifyDataSetChanged on each registered adapter.
		for (String key:imageCache.keySet()) {
			if(imageCache.get(key).get() != null && !imageCache.get(key).get().isRecycled()){
				imageCache.get(key).get().recycle();
				imageCache.get(key).clear();
			}
		}
		imageCache.clear();
		for (BaseAdapter adapter : adapters) {
			adapter.notifyDataSetChanged();
		}
	}
	public void resyleBitmap(String pic){
		// Only a live bitmap is recycled and removed; an entry whose referent was cleared stays in
		// the map.
		if(imageCache.containsKey(pic)){
			if(imageCache.get(pic).get()!=null){
				imageCache.get(pic).get().recycle();
				imageCache.remove(pic);
			}
		}
	}
	/**
	 * 
	 * 对外界开放的回调接口
	 */
	public interface OnImageLoadListener {
		/**
		 * 当图片加载成功后回掉
		 * 
		 * @param imageUrl
		 * @param loadedImage
		 * @param position
		 */
		public void onImageLoad(String imageUrl, Bitmap loadedImage,
				int position);

		/**
		 * 当图片加载出错时回掉
		 * 
		 * @param position
		 */
		public void onError(Integer position);

	}

	class LoadImgTask extends AsyncTask<String, Integer, String> {
		String imgUrl = "";
		int pos = -1;
		OnImageLoadListener loadListener = null;

		public LoadImgTask(String imageUrl, Integer position,
				OnImageLoadListener listener) {
			this.imgUrl = imageUrl;
			// Unboxing means a null position throws NullPointerException here.
			this.pos = position;
			this.loadListener = listener;
		}

		@Override
		protected String doInBackground(String... params) {

			SearchSyncImageLoader.this.loadImage(imgUrl, pos, loadListener);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (taskMap.containsKey(imgUrl)) {
				taskMap.remove(imgUrl);
			}
		}

	}
}
