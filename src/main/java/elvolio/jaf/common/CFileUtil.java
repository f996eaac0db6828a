package elvolio.jaf.common;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/**
 * Reads comma-separated text files.
 */
public class CFileUtil {

	/** One String[] per line of a UTF-8 file, empty fields kept. */
	public static ArrayList getFileDataArray(String path) throws Exception {
		ArrayList rows = new ArrayList();
		for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
			rows.add(line.split(",", -1));
		}
		return rows;
	}
}
