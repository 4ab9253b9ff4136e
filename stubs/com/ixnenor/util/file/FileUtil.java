// Stand-in for the maker's framework class FileUtil: reads a whole file.
package com.ixnenor.util.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileUtil {
	public static byte[] getBytesFromFile(String path) throws IOException {
		return Files.readAllBytes(Paths.get(path));
	}
}
