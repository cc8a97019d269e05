package norverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainSearcherTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/* Prints the sources and classes with a main, in the folder of their package */
	@Test
	public void muestraLosArchivosConMain() throws Exception {
		File dir = temp.getRoot();
		write(dir, "a/b/M1.java", "package a.b;\npublic class M1 { public static void main(String... x) {} }\n");
		write(dir, "M2.java", "public class M2 { public static void main(String x[]) {} }\n");
		write(dir, "a/M3.java", "package wrong;\npublic class M3 { public static void main(String[] x) {} }\n");
		write(dir, "M4.java", "public class M4 { static void main(String[] x) {} public void main(String[] x, int y) {} }\n");
		new JavaCompiler().compileProject(dir.getPath());

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			MainSearcher.main(new String[] {dir.getPath()});
		} finally {
			System.setOut(out);
		}
		String p = dir.getPath() + File.separator;
		assertEquals(new HashSet<String>(Arrays.asList(p + "M2.java", p + "M2.class", p + "a/b/M1.java".replace('/', File.separatorChar),
				p + "a/b/M1.class".replace('/', File.separatorChar))), new HashSet<String>(Arrays.asList(printed.toString().trim().split("\\R"))));

		try {
			MainSearcher.main(new String[] {p + "missing"});
			fail();
		} catch (RuntimeException e) {
			assertEquals("Project path not exists", e.getMessage());
		}
	}

	static void write(File dir, String path, String code) throws Exception {
		File file = new File(dir, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), code.getBytes("UTF-8"));
	}
}
