/*
 * Wraps Universal Image Loader's MD5 name generator in a static call, making a new generator each
 * time.
 */
package com.belrero.widget.image;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

/**
 * Maps a URL to a file name that is safe to store under (an MD5 digest of it).
 */
public class FileNameGenerator {

	public static String generator(String url) {
		return new Md5FileNameGenerator().generate(url);
	}
}
