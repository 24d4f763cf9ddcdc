/*
 * Base for file storage rooted at a directory chosen by the subclass. Every path argument is
 * appended directly to getRootPath, which ends with a separator, so relative paths need no leading
 * separator.
 */
package com.zenlanor.fz.bundle.lib.storage;

import java.io.File;
import java.io.IOException;

/**
 * 文件存储: 所有路径都相对于getRootPath().
 */
public abstract class FileStorage {

	/**
	 * 根目录的绝对路径, 以分隔符结尾, 不存在时创建.
	 */
	public abstract String getRootPath();

	/**
	 * 在根目录下创建目录.
	 * 
	 * @param relPath
	 *            相对路径
	 * @return true表示目录已存在
	 */
	public boolean createPath(String relPath) {
		File dir = new File(getRootPath() + relPath);
		// mkdirs returns false when the directory already exists, so the result comes from
		// isDirectory instead.
		dir.mkdirs();
		return dir.isDirectory();
	}

	/**
	 * 取根目录下的文件, 不存在时(连同上级目录)创建.
	 * 
	 * @param relPath
	 *            相对路径
	 * @return 文件, 创建失败为null
	 */
	public File CreateFileIfNotFound(String relPath) {
		File file = new File(getRootPath() + relPath);
		if (!file.exists()) {
			File parent = file.getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			try {
				// The result of createNewFile is not needed: the isFile check below covers both a
				// new file and one created meanwhile.
				file.createNewFile();
			} catch (IOException e) {
				return null;
			}
		}
		// Also null when the path names a directory.
		return file.isFile() ? file : null;
	}

	/**
	 * 临时文件目录(即根目录), 无法创建时为null.
	 */
	public String getTempPath() {
		String path = getRootPath();
		return new File(path).isDirectory() ? path : null;
	}

	/**
	 * 临时文件目录下的文件是否存在.
	 * 
	 * @param name
	 *            文件名
	 */
	public boolean fileExists(String name) {
		return new File(getRootPath() + name).exists();
	}
}
