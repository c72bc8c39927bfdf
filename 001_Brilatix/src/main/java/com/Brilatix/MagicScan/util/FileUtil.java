/*
 * Static helpers for files on device storage: parsing names, parents and extensions out of path
 * strings; creating, copying, renaming and deleting files and folders; measuring sizes and free
 * space; saving bitmaps; and copying a bundled asset. The class holds no state, so its methods can
 * be called in any order. Several build on one another: makeFile(String) splits a path and hands
 * it to the two-argument makeFile, which saveBitmapToFile uses; rename leans on getFileExt and
 * getFileName; updateImageAndVideoCache swaps stored paths for local copies that isExist finds.
 * The name helpers split on "/" while the creation helpers split on File.separator.
 */
package com.Brilatix.MagicScan.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import com.Brilatix.MagicScan.app.weixiangce.MainConstants;
import com.Brilatix.MagicScan.entity.ImageAndVideoPair;
import com.lidroid.xutils.exception.DbException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.DecimalFormat;

public class FileUtil {

	/**
	 * Falls back to the given url when the local copy that PathUtil maps it to is missing or
	 * empty, so callers get a usable source either way.
	 */
	public static String checkLocalExist(String url) {
		String local = PathUtil.getUrlLocalPath(url);
		if (!isValid(local))
			local = url;
		return local;
	}

	public static boolean hasSDCard() {
		// Only a read-write mount counts; MEDIA_MOUNTED_READ_ONLY and every other state give
		// false.
		return Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 判断文件是否有效
	 * 
	 * @param path
	 * @return
	 */

	public static boolean isValid(String path) {
		File file = new File(path);
		// A zero-length file counts as invalid, so a file that was created but never written is
		// not taken as present.
		return file.exists() && file.length() > 0;
	}
	 
	
	
	/**
	 * 返回目录下找到的第一张jpg/jpeg图片的路径，找不到返回空字符串
	 * @param path
	 * 图片所在写目录
	 * @return
	 */
	public static String genRandomPic(String path){
		File imgDir = new File(path);//图片文件夹
		// listFiles returns entries in no guaranteed order, so which match comes first depends on
		// the file system.
		File[] files = imgDir.listFiles();
		String realyImg = "";
		for(File file:files){
			if(file.getName().endsWith(".jpg")||file.getName().endsWith(".jpeg")&&file.length()>10000){
				realyImg = file.getAbsolutePath();
				break;
			}
		}
		return realyImg;
	}
	
	
	/**
	 * 当融合当前传进来和本地本身已经存在的可能不匹配（链接变化）的数据
	 * @param pair
	 * @return
	 */
	public static ImageAndVideoPair updateImageAndVideoCache(Context context,String truename,ImageAndVideoPair pair){
		try {
			// The user name of the account found by truename picks the per-user root folder that
			// local copies are looked up in.
			String userId = AccountDBUtil.getAccountInfoByTruename(truename).getUsername();
			String rootPath = PathUtil.getUserRootPath(userId);
			
			File imgFile = null;
			File videoFile = null;
			
			// Each local candidate is the user root plus the file name StringUtil.getFileName
			// takes from the stored path; a path in the pair is replaced only when that file
			// exists, so missing copies keep their previous paths.
			String imgLocalPath = rootPath+StringUtil.getFileName(pair.getImgPath());
			imgFile = new File(imgLocalPath);
			String videoLocalPath = rootPath+StringUtil.getFileName(pair.getVideoPath());
			videoFile = new File(videoLocalPath);
			
			if(isExist(imgFile.getAbsolutePath())){
				pair.setImgPath(imgFile.getAbsolutePath());
			}
			
			if(isExist(videoFile.getAbsolutePath())){
				pair.setVideoPath(videoFile.getAbsolutePath());
			}
			
		} catch (DbException e) {
			// After a DbException the pair is returned with whatever changes were made before the
			// error.
			e.printStackTrace();
		}
		return pair;
	}

	/**
	 * 获取文件，如果文件所在的目录不存在，将自动创建；若文件不存在则创建，<br/>
	 * 已经存在则直接返回。
	 * 
	 * @param path
	 *            - 文件路径包含文件名称
	 * @return - 返回文件，创建失败返回null
	 * @throws IOException
	 */
	public static File getFile(String path) throws IOException {

		File file = new File(path);
		if (!file.exists()) {
			// The parent is everything up to and including the last separator, e.g.
			// "/sdcard/app/a.txt" gives "/sdcard/app/".
			File dir = new File(path.substring(0,
					path.lastIndexOf(File.separator) + 1));
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// An existing file is returned untouched; null comes back only when a new file could
			// not be created.
			if (!file.createNewFile()) {
				file = null;
			}
		}
		return file;
	}
	/**
     * 创建文件,如果父目录不存在,自动创建父目录;
     * 已存在的同名文件会被删除重建
     * @param filePath
     * @return
     * @throws IOException
     */
    public static File makeFile(String filePath) throws IOException{
        // The trailing separator stays on the base part, e.g. "/sdcard/a/b.jpg" becomes
        // "/sdcard/a/" and "b.jpg", because the two-argument overload joins them by plain
        // concatenation.
        return makeFile(filePath.substring(0, filePath.lastIndexOf(File.separator)+1),
                filePath.substring(filePath.lastIndexOf(File.separator)+1,filePath.length()));
    }
	 /**
     * 创建文件,如果父目录不存在,自动创建父目录;
     * 父目录位置若是文件则先删除;已存在的同名文件会被删除重建
     * @throws IOException 
     */
    public static File makeFile(String basePath,String filename) throws IOException {
        File base = new File(basePath);
        // A plain file sitting where the directory should be is removed so that mkdirs can create
        // the folder.
        if(base.exists()&&!base.isDirectory()){
            base.delete();
        }
        base.mkdirs();
        
        // basePath must end with a separator, since it is joined to filename without one.
        File file = new File(basePath+filename);
        if(file.exists()){
            // Deleting first discards an existing file's content, so the file returned is a newly
            // created empty one.
            file.delete();
        }
        file.createNewFile();
        
        // The createNewFile result is ignored; this existence check alone decides whether null is
        // returned.
        if(!file.exists()){
            file = null;
        }
        return file;
    }
    /**
     * 创建文件夹
     * @param path
     * @return
     * @throws IOException 
     */
    public static File makeDirs(String path) throws IOException{
        // The path is rebuilt one level at a time and each level is created; e.g. "/a/b" splits
        // into "", "a", "b", which gives "/", "/a", then "/a/b".
        String[] p = path.split(File.separator);
        String root = "";
        for(String item:p){
            if(root.endsWith(File.separator)){
                root = root +item;
            }else{
                root=root+File.separator+item;
            }
            if(!createADir(root)){
                // Creation stops at the first level that fails, and the IOException names that
                // level.
                throw new IOException(String.format("create %s failed",root));
            };
        }
        return new File(path);
    }
    /**
     * 创建目录
     * @param path
     * @return
     */
    public static boolean createADir(String path) {
        File dir = new File(path);
        // An existing directory counts as success; a file at the path makes mkdirs fail and yields
        // false.
        return (dir.exists() && !dir.isFile()) ? true : dir.mkdirs();
    }
    /**
     * 获取文件名称(不带后缀)
     * 
     * @param path
     *            - 文件路径包含文件名称
     * @return
     */
	public static String getFileName(String path) {
		// Only the part after the last dot is cut, e.g. "/x/y.tar.gz" gives "y.tar", and a name
		// without a dot is returned whole; a null path reaches lastIndexOf as null and throws
		// NullPointerException.
		String name = getFileNameWithExt(path);
		int index = name.lastIndexOf(".");
		if (index > -1) {
			name = name.substring(0, index);
		}
		return name;
	}
    /**
     * 获取文件名称（带后缀）
     * 
     * @param path - 文件路径包含文件名称
     * @return
     */
    public static String getFileNameWithExt(String path) {
        
        if (path == null) {
            return null;
        }
        else {
            // Only "/" is treated as a separator: "/tmp/foo.txt" gives "foo.txt", and a path with
            // no slash comes back as it is.
            int index = path.lastIndexOf("/");
            if (index > -1) {
                path = path.substring(index + 1, path.length());
            }
            return path;
        }
    }

    /**
     * 获取文件路径，假定file="/foo.txt",则返回空字符串;
     * <pre>例如：<br>file=/tmp/foo.txt 则返回/tmp。</pre>
     * 
     * @param file - 文件路径包含文件名称
     * @return
     */
    public static String getFilePath(String file) {
        String filePath = null;
        if (file != null) {
            // A path with no slash yields null, while "/foo.txt" yields an empty string because
            // its slash is at index 0.
            int index = file.lastIndexOf("/");
            if (index > -1) {
                filePath = file.substring(0, index);
            }
            return filePath;
        }
        else {
            return null;
        }
    }

    /**
     * 获取文件扩展名（不带"."）
     * 
     * @param path
     *            - 文件路径包含文件名称
     * @return
     */
    public static String getFileExt(String path) {
        
        String ext = null;
        if (path != null) {
            // The last dot anywhere in the path is used, so "/a/IMG.JPG" gives "jpg" and a dot
            // found only in a folder name, as in "/a.b/c", gives "b/c"; no dot gives null.
            int index = path.lastIndexOf(".");
            if (index >= 0) {
                ext = path.substring(index + 1, path.length()).toLowerCase();
            }
        }
        return ext;
    }

    /**
     * 判断文件是否存在
     * 
     * @param path
     *            - 文件路径包含文件名称
     * @return
     */
    public static boolean isExist(String path) {
        // Unlike isValid, empty files and directories also count as existing.
        File file = new File(path);
        return file.exists();
    }

    /**
     * 目录或文件名称的重命名
     * 
     * @param filePath - 文件路径包含文件名称
     * @param newName - 新名称
     * @throws FileExistException
     */
    public static void rename(String filePath, String newName) throws FileExistException {

        if (filePath != null && newName != null) {

            File fe = new File(filePath);
            // The new path keeps the parent folder and the old extension: renaming "/d/a.jpg" to
            // "b" targets "/d/b.jpg".
            String newFilePath = fe.getParent().concat(File.separator).concat(newName)
                    .concat(".").concat(getFileExt(filePath));

            // Nothing happens when the new name equals the current name without its extension.
            if (!newName.equals(getFileName(filePath))) {

                File ft = new File(newFilePath);
                // An existing target is never overwritten; FileExistException is thrown instead.
                if (ft.exists()) {
                    throw new FileExistException();
                }
                fe.renameTo(ft);
            }
        }
    }
	/**
	 * 删除文件或目录，如果输入路径是目录则删除目录下全部子目录或者文件
	 * 
	 * @param path
	 * @return
	 */
	public static boolean delete(String path) {

		boolean result = false;
		if (path != null) {
			File file = new File(path);
			if (file.exists()) {
				// list() returns null for a plain file, so a file path skips the loop and is
				// deleted directly.
				String list[] = file.list();
				if (list != null) {
					for (String subName : list) {
						File f = new File(path, subName);
						if (f.isDirectory()) {
							delete(f.getPath());
						} else {
							// 重命名文件
							File d = new File(f.getAbsolutePath()
									+ System.currentTimeMillis());
							f.renameTo(d);
							d.delete();
						}
					}
				}
				// The result reports only whether the top path itself was deleted; a directory
				// that still holds entries fails here.
				result = file.delete();
			}
		}
		return result;
	}

	 /**
     * 将位图对象保存到指定的文件
     * @param bmp
     * @param path
     * @return
     */
    public static File saveBitmapToFile(Bitmap bmp,String path){
        File res = null;
        try {
            // makeFile discards any existing file at path; a null result is turned into an
            // IOException, so it is handled like a write error and null is returned.
            res = FileUtil.makeFile(path);
            if(res==null){
                throw new IOException();
            }
            FileOutputStream fos = new FileOutputStream(res);
            // The bitmap is always encoded as JPEG at quality 100, whatever extension path has.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }
   
	/**
	 * 获取外面的apkResources
	 * 
	 * @param context
	 * @param apkPath
	 * @return
	 */
	public static Resources getResources(Context context, String apkPath) throws Exception
	{
		String PATH_AssetManager = "android.content.res.AssetManager";
		Class<?> assetMagCls = Class.forName(PATH_AssetManager);
		// A new AssetManager is built through reflection, and addAssetPath then points it at the
		// apk file so that the apk's resources can be read.
		Constructor<?> assetMagCt = assetMagCls.getConstructor((Class[]) null);
		Object assetMag = assetMagCt.newInstance((Object[]) null);

		// 通过反射调用addAssetPath加载外部apk
		Class[] typeArgs = new Class[1];
		typeArgs[0] = String.class;
		Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod("addAssetPath", typeArgs);
		Object[] valueArgs = new Object[1];
		valueArgs[0] = apkPath;
		assetMag_addAssetPathMtd.invoke(assetMag, valueArgs);

		Class<Resources> c = Resources.class;
		Resources res = context.getResources();
		// The new Resources reuses the caller's display metrics and configuration, so values
		// resolve for the current screen and locale; any reflective failure propagates to the
		// caller.
		typeArgs = new Class[3];
		typeArgs[0] = assetMag.getClass();
		typeArgs[1] = res.getDisplayMetrics().getClass();
		typeArgs[2] = res.getConfiguration().getClass();
		Constructor<Resources> resCt = c.getConstructor(typeArgs);

		valueArgs = new Object[3];
		valueArgs[0] = assetMag;
		valueArgs[1] = res.getDisplayMetrics();
		valueArgs[2] = res.getConfiguration();
		return resCt.newInstance(valueArgs);
	}

    /**
     * 取得目录大小
     * @param dir
     * @return
     */
    public static long getDirSize(File dir) {
        // Null and non-directory inputs give 0; sizes are in bytes.
        if (dir == null) {
            return 0;
        }
        if (!dir.isDirectory()) {
            return 0;
        }
        long dirSize = 0;
        File[] files = dir.listFiles();
       
        for (File file : files) {
            if (file.isFile()) {
                dirSize += file.length();
            } else if (file.isDirectory()) {
                dirSize += file.length();
                // Subdirectories are summed recursively.
                dirSize += getDirSize(file); 
            }
        }
        return dirSize;
    }

	public static String getSize(long fileS) {
		// Bytes are converted to megabytes with two decimals, e.g. 1572864 gives "1.50"; the
		// decimal mark follows the default locale.
		double size = (fileS + 0.0) / (1024.0 * 1024.0);
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(size);
	}
	
	public static File getResizedBitmapFile(File bFile){
		String path = bFile.getAbsolutePath();
		// "_small" is inserted before the last dot, e.g. "/p/a.jpg" becomes "/p/a_small.jpg", so
		// the path must contain a dot.
		String resizedPath =path.substring(0, path.lastIndexOf("."))+"_small"+path.substring(path.lastIndexOf("."), path.length()); 
		
		File reFile =  new File(resizedPath);
		if(!reFile.exists()){
			reFile = null;
		}
		
		return reFile;
		
	}
	
	/**
	 * Thrown by rename when the target name is already taken.
	 */
	public static class FileExistException extends Exception{
		private static final long serialVersionUID = 1L;
		private static final String ExceptionTag = "FileException";
	}
	
	public static class DirCreateFailException extends Exception{
		private static final long serialVersionUID = 2L;
		private static final String ExceptionTag = "DirException";
	}
	
	/**
     * 文件的拷贝
     * @param sourcePath
     * @param desPath
     * @param overwrite 是否覆盖
     */
    public static void copyFile(String sourcePath,String desPath,boolean overwrite) throws IOException{
        File sourceFile = new File(sourcePath);
        File desFile = new File(desPath);
        // With overwrite false, an existing destination is kept and nothing is copied; with true,
        // it is recreated empty before the copy.
        if(desFile.exists()){
            if(overwrite){
                desFile.delete();
                desFile.createNewFile();
            }else{
                return;
            }
        }
        FileInputStream fis = new FileInputStream(sourceFile);
        FileOutputStream fos = new FileOutputStream(desFile);
        // Bytes are copied in 1 KB chunks until read returns -1.
        byte buffer[] = new byte[1024];
        int len = -1;
        while((len = fis.read(buffer))!=-1){
            fos.write(buffer, 0, len);
        }
        fos.flush();
        fis.close();
        fos.close();
    }
    
    /**
     * 剩余空间的计算/
     * @return 单位为M
     */
    public static long getSDLeftSpace(){
    	File sdCard = Environment.getExternalStorageDirectory();
    	StatFs statFs = new StatFs(sdCard.getAbsolutePath());
    	long blockSize = statFs.getBlockSize();
    	long blockLeft = statFs.getAvailableBlocks();
    	
    	// Free bytes are available blocks times block size, truncated to whole megabytes: 25600
    	// blocks of 4096 bytes give 100.
    	return (blockLeft*blockSize/1024)/1024;//单位为M
    }
    
	/** 获取文件内容 */
	public static byte[] getFileContent(File file) throws IOException {
		byte[] content = null;
		// The whole file is held in memory, so its size is bounded by the heap.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		FileInputStream fis = new FileInputStream(file);
		byte buffer[] = new byte[1024];
		int len = -1;
		while ((len = fis.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		bos.flush();
		content = bos.toByteArray();
		bos.close();
		fis.close();
		return content;
	}
	/**
	 * 若目标文件不存在，将assets中的framework.mp3拷贝到MainConstants.SERVICE_PATH
	 * @param context
	 */
	public static void copyFramework(Context context){
		File tobeFile = new File(MainConstants.SERVICE_PATH);
		// The asset is copied when the target is missing or is not a regular file; an existing
		// file is kept.
		if(!tobeFile.isFile()||!tobeFile.exists()){
			
			AssetManager am = context.getAssets();
			try {
				String[] paths = am.list("");
				for(String path:paths){
					MyLog.e("AssetPath is "+ path);
				}
			 	InputStream ins = am.open("framework.mp3");
				// createNewFile does not make parent folders; an IOException here or during the
				// copy is printed and the method returns.
				tobeFile.createNewFile();
				FileOutputStream fos = new FileOutputStream(tobeFile);
				
				byte[] buffer = new byte[1024];
				int len = -1;
				while((len=ins.read(buffer))!=-1){
					fos.write(buffer,0,len);
				}
				fos.flush();
				ins.close();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
