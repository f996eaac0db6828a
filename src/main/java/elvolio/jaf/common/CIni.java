package elvolio.jaf.common;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The settings file elvolio.ini (key=value, UTF-8) from the classpath, or the file named by the
 * system property elvolio.ini.
 */
public class CIni {

	private static final Properties props = load();

	private static Properties load() {
		Properties p = new Properties();
		String path = System.getProperty("elvolio.ini");
		try (InputStream in = path != null ? new FileInputStream(path)
				: CIni.class.getResourceAsStream("/elvolio.ini")) {
			p.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException("settings file not readable: " + path, e);
		}
		return p;
	}

	/** "" when absent. */
	public static String getString(String key) {
		return getParam(key).asString();
	}

	public static CValue getParam(String key) {
		return new CValue(props.getProperty(key));
	}
}
