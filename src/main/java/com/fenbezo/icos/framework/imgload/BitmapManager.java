/*
 * Downloads images over HTTP into a file cache, decodes them into bitmaps, and provides helpers
 * that downsample, crop, round and draw placeholder bitmaps. Each cached file is named after the
 * hash of its URL. A URL ending in the internal marker is cached under the app's files directory;
 * any other URL goes to the external cache directory, whose location is held in shared static
 * state and refreshed on media changes. A load checks the cache first (getFromCache) and then the
 * network (downloadImage followed by decodeFile), and file decodes are serialized on the class
 * lock. The round-corner and thumbnail helpers recycle the bitmap passed in, so callers must keep
 * only the returned bitmap.
 */
package com.fenbezo.icos.framework.imgload;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.fenbezo.icos.AcgnApp;
import com.fenbezo.icos.R;
import com.fenbezo.icos.exception.ExceptionSendUtils;
import com.fenbezo.icos.framework.utils.BitmapUtil;
import com.fenbezo.icos.framework.utils.FileUtil;
import com.fenbezo.icos.framework.utils.LogUtils;
import com.fenbezo.icos.framework.utils.StorageUtils;
import com.fenbezo.icos.framework.utils.ThreadPoolUtil;
import com.fenbezo.icos.framework.utils.Utils;
import com.fenbezo.icos.framework.utils.ViewUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.zip.GZIPInputStream;

public class BitmapManager {

	private static final String TAG = "BitmapManager";

	/**
	 * Milliseconds, applied to both the connect and the read timeout of a download.
	 */
	private static final int TIME_OUT = 8000;
	/**
	 * 100 MiB, which is 104,857,600 bytes; once the external cache reaches this total, its older
	 * half is deleted.
	 */
	private static final long MAX_CACHE_SIZE = 100 * 1024 * 1024;
	/**
	 * Shared paint whose bitmap filtering smooths scaled draws; every drawing helper here that
	 * scales an image uses it.
	 */
	public static final Paint HIGH_PAINT = new Paint(Paint.FILTER_BITMAP_FLAG);
	public static final String IMAGE_FOLDER = "/image";
	/**
	 * Suffix that sends a URL's cache file to internal storage; it is stripped again before the
	 * request is made.
	 */
	private static final String INTERNAL_STORED_KEY = ":internalStored";
	
	//图片本地缓存存在Android/data/包名/cache/image目录下
	private static File sImageRoot = getSDCardImageDir();
	/**
	 * Set the first time a size check is scheduled, so getFromCache schedules at most one check
	 * per process while the external directory exists.
	 */
	private static boolean sHaveChecked = false;

	/**
	 * XXH资源图片的密度倍率
	 */
	private static final float XXH_DENSITY = 3.0f;

	/**
	 * Bytes per pixel used by computeSampleSize to estimate the memory a decode will take.
	 */
	private static final int BYTE_PER_PIXEL = 4; // 4 for ARGB8
													// 2 for RGB565/ARGB4444

	private static final int DEFAULT_VM_HEAPSIZE = 24;

	/**
	 * Percent of DEFAULT_VM_HEAPSIZE that one decoded image may use: 24 * 30 / 100 gives 7 in
	 * integer math.
	 */
	private static final int HEAP_SCALE = 30;

	private static final Bitmap.Config DEFAULT_BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

	/**
	 * A thumbnail is made only when the source is at least this many pixels larger than the
	 * target.
	 */
	private static final int MAX_DIFFER_PX = 10;

	private static final String NO_MEDIA_FILE = ".nomedia";

	private static final int ROUND_RECT_PADDING_DIVIDER = 20;

	public interface BitmapLoadedListener {
		public void onGetBitmap(Bitmap bitmap);
	}
	
	/**
	 * 对媒体类型发生变化
	 */
	public static void onMediaChange() {
		// Later calls to getRootPath use the directory resolved here.
		sImageRoot = getSDCardImageDir();
	}

	/**
	 * Android/data/包名/cache/image
	 */
	public static File getSDCardImageDir() {
		// The external cache directory can be null, for example when external storage is
		// unavailable; callers then get null and have no SD cache.
		File cacheDir = AcgnApp.getInstance().getExternalCacheDir();
		File retFile = null;
		if(cacheDir == null){
			return null;
		}
		retFile = new File(cacheDir.getAbsolutePath() + IMAGE_FOLDER);
		if(retFile != null && !retFile.exists()){
			FileUtil.mkdirs(retFile);
		}
		return retFile;
	}

	/**
	 * /data/data/包名/files/image
	 */
	private static String getInternalImagePath() {
		try {
			return AcgnApp.getInstance().getFilesDir().getAbsolutePath()
					+ IMAGE_FOLDER;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 获取当前缓冲文件夹地址
	 */
	private static String getRootPath(String url) {
		// With an SD-stored URL and no external directory, this returns null rather than falling
		// back to internal storage, so getFile and every load return null. The internal directory
		// is not created here; checkCacheDirectory creates it before a download.
		String rootPath = null;
		// 当媒体类型变化后，缓存目录会改变
		if (isSDCardStoredUrl(url)) {
			if (sImageRoot == null) {
				rootPath = null;
			} else {
				if (!sImageRoot.exists()) {
					FileUtil.mkdirs(sImageRoot);
				}
				rootPath = sImageRoot.toString();
			}
		} else {
			rootPath = getInternalImagePath();
		}
		return rootPath;
	}
	
	/**
	 * 图片是否保存到SD卡，根据url最后是否有特殊标记
	 */
	private static boolean isSDCardStoredUrl(String url) {
		return !url.endsWith(INTERNAL_STORED_KEY);
	}

	/**
	 * 给url加上内部存储标记，图片将缓存到应用内部目录
	 */
	public static String getInternalStoredUrl(String url) {
		return url + INTERNAL_STORED_KEY;
	}

	/**
	 * 根据缓存的key获取原先的url
	 */
	private static String getOriginalUrl(String key) {
		// Removes every occurrence of the marker, so a key that was marked twice still yields the
		// bare URL.
		return key.replaceAll(INTERNAL_STORED_KEY, "");
	}

	private static void checkCacheDirectory(String url) {
		try {
			String root = getRootPath(url);
			if (root != null) {
				// 创建父级缓冲文件夹
				File fileRoot = new File(root);
				if (!fileRoot.exists()) {
					FileUtil.mkdirs(fileRoot);
				}
			}
		} catch (Exception e) {
			LogUtils.e(TAG, e.getLocalizedMessage(), e);
		}
	}
	
	/**
	 * The .nomedia file is created only in the external directory, which keeps media scanners from
	 * listing cached images.
	 */
	private static void checkNoMediaFile(String url,String path){
		try {
			if (path != null) {
				if(isSDCardStoredUrl(url)) {
					File noMediaFile = new File(path +"/" + NO_MEDIA_FILE);
					if(!noMediaFile.exists()){
						FileUtil.createNewFile(noMediaFile);
					}
				}
			}
		} catch (Exception e) {
			LogUtils.e(TAG, e.getLocalizedMessage(), e);
		}
	}

	/**
	 * If the directory is null, the flag stays false and each getFromCache call tries again. The
	 * scan runs once, 60 seconds after it is posted, and counts only the top-level files of the
	 * external directory.
	 */
	private static void checkCacheSize() {
		if (sImageRoot == null) {
			return;
		}
		sHaveChecked = true;
		ThreadPoolUtil.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 检查缓冲文件大小是否超过了最大值
				long totalLenght = 0;
				FileFilter filter = new FileFilter() {

					@Override
					public boolean accept(File pathname) {
						String name = pathname.getName();
						// 不包括nomedia文件
						if (NO_MEDIA_FILE.equals(name)) {
							return false;
						}
						return true;
					}
				};
				File[] files = sImageRoot.listFiles(filter);
				if (files != null) {
					for (File file : files) {
						totalLenght += file.length();
					}
					if (totalLenght >= MAX_CACHE_SIZE) {
						clearCache(files);
					}
				}
			}
		}, 60000);

	}

	/**
	 * Sorts files by lastModified in ascending order, oldest first.
	 */
	private static Comparator<File> sTimeComparator = new Comparator<File>() {
		@Override
		public int compare(File lhs, File rhs) {
			long lhsT = lhs.lastModified();
			long rhsT = rhs.lastModified();
			return (lhsT == rhsT) ? 0 : lhsT > rhsT ? 1 : -1;
		}
	};

	/**
	 * Sort failures are ignored and the files are deleted in their current order. Half the files,
	 * rounded down, are removed from the front; for 7 files that means the 3 oldest. Because
	 * getFromCache refreshes the timestamp on each read, recently read images survive.
	 */
	private static void clearCache(File[] files) {
		// 按时间排序
		try {
			Arrays.sort(files, sTimeComparator);
		} catch (Exception e) {
		}
		// 清理一半文件
		int total = files.length;
		int remove = total / 2;
		for (int i = 0; i < remove; i++) {
			FileUtil.delete(files[i]);
		}
	}

	public static File getCacheFile(String url) {
		return getFile(url, getRootPath(url));
	}

	/**
	 * The file name is the decimal hashCode of the URL including any marker, so a marked URL and
	 * an unmarked URL get different files; a negative hash gives a name such as "-123".
	 */
	public static File getFile(String url, String root) {
		if (url != null) {
			int hashcode = url.hashCode();
			if (root != null) {
				return new File(root + "/" + hashcode);
			}
		}
		return null;
	}

	/**
	 * On a cache hit the listener is called right away on the caller's thread. On a miss it is
	 * called later on a pool thread, and never at all if the download or decode fails.
	 */
	public static void getBitmap(final BitmapLoadedListener listener,
			final String url) {
		Bitmap bitmap = BitmapManager.getFromCache(url);
		if (bitmap != null) {
			listener.onGetBitmap(bitmap);
		} else {
			BitmapManager.getFromNetAsync(listener, url);
		}
	}

	public static Bitmap getFromCache(String url) {
		if (!sHaveChecked) {
			checkCacheSize();
		}
		File cacheFile = null;
		Bitmap bitmap = null;
		// A zero-length file is deleted and null is returned, so the next load downloads the image
		// again instead of failing each time.
		if ((cacheFile = getCacheFile(url)) != null
				&& ((cacheFile.exists()))) {
			if (cacheFile.length() <= 0) {
				FileUtil.delete(cacheFile);
			} else {
				// Refreshing the time marks the file as recently used for clearCache.
				FileUtil.setLastModified(cacheFile, System.currentTimeMillis());
				bitmap = decodeFile(cacheFile.toString());
			}
		}
		return bitmap;
	}

	/**
	 * Unlike getFromCache, this neither touches the timestamp nor starts a size check, and it
	 * decodes an empty file as it is. The first decode reads only the bounds, and the second
	 * decode uses those bounds to choose inSampleSize.
	 */
	public static Bitmap getFromCacheSampleSize(String url) {
		Bitmap bitmap = null;
		File cacheFile = getCacheFile(url);
		if (cacheFile != null && cacheFile.exists()) {
			String cacheFilePath = cacheFile.toString();
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			decodeFile(cacheFilePath, opt);
			int targetWidth = opt.outWidth;
			int targetHeight = opt.outHeight;
			opt.inSampleSize = computeSampleSize(targetWidth, targetHeight);
			opt.inJustDecodeBounds = false;
			bitmap = decodeFile(cacheFilePath, opt);
		}
		return bitmap;
	}

	/**
	 * 按当前屏幕密度采样解码XXH资源图片
	 */
	public static Bitmap decodeXXHBySampleSize(Resources resources,
			int resourceId) {
		Bitmap bitmap = null;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapUtil.decodeResource(resources, resourceId, opt);
		DisplayMetrics metrics = ViewUtils.getResources().getDisplayMetrics();
		// Scales the resource's size from a 3.0 density to the device density; a 300-pixel-wide
		// image on a 2.0 screen gives 300 / 3 * 2 = 200.
		int targetWidth = (int) (opt.outWidth / XXH_DENSITY * metrics.density);
		int targetHeight = (int) (opt.outHeight / XXH_DENSITY * metrics.density);
		opt.inSampleSize = computeSampleSize(targetWidth, targetHeight);
		opt.inJustDecodeBounds = false;
		bitmap = BitmapUtil.decodeResource(resources,
						resourceId, opt);
		return bitmap;
	}

	/**
	 * A 2000x2000 image needs 2000 * 2000 * 4 / 1 MiB, which is 15 in integer math; 15 > 7, so the
	 * result is ceil(sqrt(15 / 7)) = ceil(1.46) = 2. The square root is taken because the sample
	 * size shrinks both sides.
	 */
	private static int computeSampleSize(int targetWidth, int targetHeight) {
		int sampleSize = 1;
		// ARGB8 像素个数乘以4为占用内存大小（单位M），和虚拟机heapsize的一部分比较
		long heapSizeSrc = targetWidth * targetHeight * BYTE_PER_PIXEL
				/ (1024 * 1024);
		long heapSizeCur = DEFAULT_VM_HEAPSIZE * HEAP_SCALE / 100;
		if (heapSizeSrc > heapSizeCur) {
			sampleSize = (int) Math.ceil(Math.sqrt((float) heapSizeSrc / heapSizeCur));
		}
		return sampleSize;
	}

	public static void getFromNetAsync(final BitmapLoadedListener listener,
			final String url) {
		Runnable task = new Runnable() {

			@Override
			public void run() {
				Bitmap bitmap = getFromNet(url);
				if (bitmap != null) {
					listener.onGetBitmap(bitmap);
				}
			}
		};
		ThreadPoolUtil.post(task);
	}

	public static Bitmap getFromNet(String url) {
		File cacheFile;
		Bitmap retBitmap = null;
		if ((cacheFile = BitmapManager.downloadImage(url)) != null) {
			retBitmap = decodeFile(cacheFile.toString());
		}
		return retBitmap;
	}

	/**
	 * Uses the cache directory chosen by the URL's marker and does not mark the file for the
	 * gallery.
	 */
	public static File downloadImage(String url) {
		return downloadImage(url, getRootPath(url), false);
	}

	/**
	 * 
	 * @param url
	 *            图片地址
	 * @param rootPath
	 *            缓存的文件夹地址 不能为空
	 * @param saveGallery
	 *            是否保存到相册中心
	 */
	public static File downloadImage(String url, String rootPath,
			boolean saveGallery) {
		File cacheFile = null;
		// The checks run in this order: an SD card must be mounted even for internal URLs, then
		// the URL must be valid. A file that already exists is returned before any network check,
		// so cached images load offline.
		if (!StorageUtils.isSDCardMounted()) {
			return null;
		}
		if (TextUtils.isEmpty(url) || (Utils.isUrlInvalid(url))) {
			return null;
		}
		if (((cacheFile = getFile(url, rootPath)) == null)) {
			return null;
		} else if (cacheFile.exists()) {
			return cacheFile;
		}
		checkCacheDirectory(url);
		if (!saveGallery) {
			//如果不是保存到相册中心，即不是用户手动保存的（如聊天），则需要创建一个nomedia文件
			checkNoMediaFile(url,rootPath);
		}
		// The directory and .nomedia file are created before this network check, so they exist
		// even when the device is offline.
		if (!Utils.hasNetwork()) {
			return null;
		}
		HttpURLConnection urlConn = null;
		FileOutputStream fos = null;
		BufferedInputStream in = null;
		// Data goes to a temp file and is renamed at the end, so a half-written download never
		// appears under the cache name. The temp file is this thread's own, so two downloads of one
		// URL never write or rename each other's file.
		File temp = new File(cacheFile.getPath() + "." + Thread.currentThread().getId() + ".gntmp");

		try {
			if (temp.exists()) {
				FileUtil.delete(temp);
			}
			
			// The request goes to the URL without the marker, while the file name uses the marked
			// URL.
			String originalUrl = getOriginalUrl(url);
			urlConn = (HttpURLConnection) (new URL(originalUrl).openConnection());
			urlConn.setRequestMethod("GET");
			// The request asks for gzip, and the stream is unwrapped only when the server reports
			// gzip encoding.
			urlConn.setRequestProperty("Accept-Encoding", "gzip");
			urlConn.setConnectTimeout(TIME_OUT);
			urlConn.setReadTimeout(TIME_OUT);
			// 用gzip输出
			if ("gzip".equals(urlConn.getContentEncoding())){
				in = new BufferedInputStream(new GZIPInputStream(
						urlConn.getInputStream()));
			}else{
				in = new BufferedInputStream((urlConn.getInputStream()));
			}
			fos = new FileOutputStream(temp);
			byte[] buff = new byte[8192];
			int length = -1;
			while ((length = in.read(buff)) != -1) {
				fos.write(buff, 0, length);
			}
			fos.flush();
			FileUtil.renameTo(temp, cacheFile);
		} catch (Exception e) {
			// Any failure returns null, leaving only the temp file behind, which is deleted on the
			// thread's next attempt.
			cacheFile = null;
			LogUtils.e(TAG, "download image error" + e.getClass().getName()
					+ "  " + e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
			if (urlConn != null) {
				urlConn.disconnect();
			}
		}
		return cacheFile;
	}

	private static Bitmap decodeFile(String path) {
		return decodeFile(path, null);
	}

	/**
	 * Synchronized on the class, so decodes from pool threads run one at a time. An
	 * OutOfMemoryError is reported and turned into a null result.
	 */
	private static synchronized Bitmap decodeFile(String path, BitmapFactory.Options options) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapUtil.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			ExceptionSendUtils.saveException(e);
		}
		return bitmap;
	}

	/**
	 * 针对账户头像的圆角
	 */
	public static Bitmap makeAccountRoundCorner(Bitmap bitmap) {
		Bitmap output = null;
		if (bitmap == null) {
			return output;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// 取最短边居中
		int left = 0;
		int top = 0;
		int right = w;
		int bottom = h;
		float roundRadius = h / 2.0f;
		if (w > h) {
			left = (w - h) / 2;
			top = 0;
			right = left + h;
			bottom = h;
		} else if (h > w) {
			left = 0;
			top = (h - w) / 2;
			right = w;
			bottom = top + w;
			roundRadius = w / 2.0f;
		}
		output = BitmapUtil.createBitmap(w, h, BitmapManager.DEFAULT_BITMAP_CONFIG);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(left, top, right, bottom);
		final int roundRectPadding = (right - left) / ROUND_RECT_PADDING_DIVIDER;
		final Rect rectRound = new Rect(left + roundRectPadding, top
				+ roundRectPadding, right - roundRectPadding, bottom
				- roundRectPadding);
		final RectF rectF = new RectF(rectRound);

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);

		paint.setAntiAlias(true);
		// 四个角同时变化
		canvas.drawRoundRect(rectF, roundRadius, roundRadius, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		// SRC_IN keeps the bitmap's pixels only where the rounded shape was drawn.
		canvas.drawBitmap(bitmap, rect, rect, paint);
		Bitmap roudMaskBitmap = BitmapUtil.decodeResource(ViewUtils.getResources(),
				R.drawable.account_icon_foreground);
		// The foreground drawable is stretched over the cropped square and drawn without the
		// xfermode, on top of the masked image.
		canvas.drawBitmap(roudMaskBitmap, null, rect, BitmapManager.HIGH_PAINT);
		BitmapUtil.recycleBitmap(roudMaskBitmap);
		BitmapUtil.recycleBitmap(bitmap);
		return output;
	}

	/**
	 * @param des
	 *            目标文件 本地地址
	 * @param desWidth
	 *            目标宽 <=0即不进行缩放，维度不进行操作
	 * @param desHeight
	 *            目标高 <=0即不进行缩放，维度不进行操作
	 */
	public static Bitmap getDesBitmap(String des, int desWidth, int desHeight)
			throws IOException {
		Bitmap bitmap = null;
		File desFile = new File(des);
		if (desFile.exists()) {
			// 原图宽高
			int[] srcWH = new int[2];
			getImgWH(des, srcWH);
			// 默认缩放倍率
			int zoom = 0;
			while (true) {
				// Each step halves both sides. For a 4000x3000 source and a target width of 1000:
				// 4000/1000 = 4, then 2000/1000 = 2, then 1000/1000 = 1 < 2, so zoom is 2,
				// inSampleSize is 4, and the result is about 1000x750.
				int width = srcWH[0] >> zoom;
				int height = srcWH[1] >> zoom;
				// 判断是否还需要继续缩放,如果已经小于目标宽高2倍,则不缩放
				boolean optionNoNeedZoom = (desWidth <= 0 && desHeight <= 0)
						|| (desWidth > 0 && ((width / desWidth) < 2))
						|| (desHeight > 0 && ((height / desHeight) < 2));
				if (optionNoNeedZoom) {
					BufferedInputStream bin = new BufferedInputStream(
							new FileInputStream(desFile));
					try {
						BitmapFactory.Options options = new BitmapFactory.Options();
						// 1<<i表示1的二进制数据左移i位，值为2的i次方。比如1<<1=2,1<<2=4
						LogUtils.log("zoom", "file path  = " + des + "  file size  = "
								+ bin.available());
						LogUtils.log("zoom", "options.outWidth=" + srcWH[0]
								+ " options.outHeight=" + srcWH[1]);
						// 2的zoom次方
						options.inSampleSize = (int)Math.pow(2, zoom);
						options.inJustDecodeBounds = false;
						LogUtils.log("zoom", "options.inSampleSize  = "
								+ options.inSampleSize);
						bitmap = BitmapFactory.decodeStream(bin, null, options);
						if (bitmap != null) {
							LogUtils.log("zoom", "bitmap.Width=" + bitmap.getWidth()
									+ " bitmap.Height=" + bitmap.getHeight());
						}
					} finally {
						try {
							bin.close();
						} catch (IOException e) {
						}
					}
					break;
				} else {
					zoom++;
				}
			}
		}
		return bitmap;
	}

	/**
	 * Leaves the array untouched when the file is missing or the array holds fewer than 2 entries.
	 * A file that disappears before it is opened throws FileNotFoundException to the caller.
	 */
	public static void getImgWH(String des, int[] srcWH)
			throws FileNotFoundException {
		File desFile = new File(des);
		// 目标文件存在
		if (desFile.exists()) {
			if (srcWH == null || srcWH.length < 2) {
				return;
			}
			BufferedInputStream bin = new BufferedInputStream(
					new FileInputStream(desFile));
			BitmapFactory.Options options = new BitmapFactory.Options();
			// 只加载边
			options.inJustDecodeBounds = true;
			try {
				BitmapFactory.decodeStream(bin, null, options);
			} finally {
				try {
					bin.close();
				} catch (IOException e) {
				}
			}
			// 原图宽高
			srcWH[0] = options.outWidth;
			srcWH[1] = options.outHeight;
		}
	}

	/**
	 * 图片 缩小
	 * 
	 * @param des
	 *            被操作对向对象
	 * @param desWidth
	 *            小于1 表示不操作
	 * @param desHeight
	 *            小于1 表示不操作
	 */
	public static Bitmap extractThumbnailIfNeed(Bitmap des, int desWidth,
			int desHeight) {
		Bitmap bitmap;
		if (needExtract(des, desWidth, desHeight)) {
			bitmap = extractThumbnail(des, desWidth, desHeight);
			if (bitmap != null) {
				LogUtils.log("zoom",
						"thumbnail.Width=" + bitmap.getWidth()
								+ " thumbnail.Height=" + bitmap.getHeight());
			}
		} else {
			bitmap = des;
		}
		return bitmap;
	}

	private static boolean needExtract(Bitmap des, int desWidth, int desHeight) {
		boolean needExtract = false;
		if (des != null) {
			int srcWidth = des.getWidth();
			int srcHeight = des.getHeight();
			// Width is checked first; a target of 100 triggers only when the source is 110 or
			// more. Height is checked only when width does not trigger.
			if (desWidth > 0 && ((desWidth + MAX_DIFFER_PX) <= srcWidth)) {
				needExtract = true;
			} else if (desHeight > 0
					&& ((desHeight + MAX_DIFFER_PX) <= srcHeight)) {
				needExtract = true;
			}
		}
		return needExtract;
	}

	private static Bitmap extractThumbnail(Bitmap des, int desWidth,
			int desHeight) {
		float srcWidth = des.getWidth();
		float srcHeight = des.getHeight();

		int thumbWidth = desWidth;
		int thumbHeight = desHeight;

		// A missing side follows the source's aspect ratio; a 400x200 source with width 100 gives
		// height 50. A target wider or taller than the source is clamped to the source size,
		// keeping the target's ratio.
		if (thumbHeight <= 0) {
			thumbHeight = (int) (srcHeight / srcWidth * thumbWidth);
		} else if (thumbWidth <= 0) {
			thumbWidth = (int) (srcWidth / srcHeight * thumbHeight);
		} else if (thumbWidth > srcWidth) {
			thumbWidth = (int) srcWidth;
			thumbHeight = (int) (desHeight / (float) desWidth * thumbWidth);
		} else if (thumbHeight > srcHeight) {
			thumbHeight = (int) srcHeight;
			thumbWidth = (int) (desWidth / (float) desHeight * thumbHeight);
		}

		// Translating by half the size difference puts the source's center on the thumbnail's
		// center.
		float pX = (thumbWidth - srcWidth) / 2.0f;
		float pY = (thumbHeight - srcHeight) / 2.0f;
		float ratioX;
		float ratioY;
		ratioX = thumbWidth / srcWidth;
		ratioY = thumbHeight / srcHeight;
		// Scaling by the larger ratio around the center fills the thumbnail and crops the
		// overflow. A 400x200 source into 100x100 moves by (-150, -50) and scales by 0.5, so 50
		// pixels are cut from each side.
		float ratio = Math.max(ratioX, ratioY);

		Bitmap retBitmap = BitmapUtil.createBitmap(thumbWidth, thumbHeight,
				BitmapManager.DEFAULT_BITMAP_CONFIG);
		Matrix mx = new Matrix();
		Canvas canvas = new Canvas(retBitmap);

		mx.postTranslate(pX, pY);
		mx.postScale(ratio, ratio, thumbWidth / 2.0f, thumbHeight / 2.0f);
		canvas.drawBitmap(des, mx, BitmapManager.HIGH_PAINT);
		// The source is recycled; callers must keep only the returned bitmap.
		BitmapUtil.recycleBitmap(des);
		return retBitmap;
	}

	/**
	 * @param des
	 *            对文件进行操作
	 */
	public static void saveBitmap(final Bitmap bmp, final File des) {
		if (des == null || bmp == null) {
			return;
		}
		OutputStream fout = null;
		try {
			fout = new FileOutputStream(des);
			// JPEG at quality 100; JPEG has no alpha channel. A file that cannot be opened is
			// skipped without any error.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fout);
		} catch (FileNotFoundException e) {
		}
		if (fout != null) {
			try {
				fout.close();
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * 删除缓存文件夹下所有文件
	 */
	public static void deleteCacheFile() {
		// 获取缓存文件夹高路径
		File imageDir = BitmapManager.getSDCardImageDir();
		// 进行相应的文件夹删除
		if (imageDir != null) {
			// Clears only the external image directory; internally stored images remain.
			StorageUtils.deleteFileDir(imageDir, false);
		}
	}

	/**
	 * 获取缓存图片的总大小,单位（M）
	 */
	public static float getCacheFileTotalMB() {
		float totalLength = 0f;
		File imageFile = BitmapManager.getSDCardImageDir();
		if (imageFile != null && imageFile.isDirectory()) {
			// Counts the .nomedia file too, unlike the size check, and only top-level files; the
			// result is in MiB.
			File[] files = imageFile.listFiles();
			if (files != null) {
				for (File file : files) {
					totalLength += file.length();
				}
				totalLength /= (float)(1024 * 1024);
			}
		}
		return totalLength;
	}

	/**
	 * 该图片是否存在本地缓存中
	 */
	public static boolean isImageExist(String url) {
		File file = getCacheFile(url);
		return (file != null) && file.exists();
	}

	/**
	 * 生成默认图
	 */
	public static Bitmap generateDefaultBmp(int width, int height,
			int defaultColor) {
		return generateDefaultBmp(width, height, defaultColor, 0);
	}

	/**
	 * 生成默认图
	 * @param paddingBottom 图标有时不一定是中间，底部可加上padding值做额外的处理偏移
	 */
	public static Bitmap generateDefaultBmp(int width, int height,
			int defaultColor, int paddingBottom) {
		Bitmap bitmap = null;
		if (width > 0 && height > 0) {
			Resources resources = ViewUtils.getResources();
			Bitmap defaultIcon = BitmapUtil.decodeResource(resources,
					R.drawable.default_post_img);
			bitmap = BitmapUtil.createBitmap(width, height,
					BitmapManager.DEFAULT_BITMAP_CONFIG);
			int imageSize = (int) resources
					.getDimension(R.dimen.slide_default_image_size);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(resources.getColor(defaultColor));
			Rect src = null;
			Rect dest = new Rect();
			dest.left = width / 2 - imageSize / 2;
			dest.right = dest.left + imageSize;
			// 居中显示
			dest.top = (height - imageSize - paddingBottom) / 2;
			dest.bottom = dest.top + imageSize;
			canvas.drawBitmap(defaultIcon, src, dest, HIGH_PAINT);
			BitmapUtil.recycleBitmap(defaultIcon);
		}
		return bitmap;
	}

}
