package norverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileTransformerTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/* One file: transformed only when it has loops, shown, and saved elsewhere (also under a bare name) in a form that compiles */
	@Test
	public void transformaYGuardaUnArchivo() throws Exception {
		File dir = temp.getRoot();
		MainSearcherTest.write(dir, "src/S.java", "import java.util.List;\npublic class S {\n"
				+ "  int total(List<Integer> l) { int t = 0; for (int x : l) { if (x < 0) break; t += x; } return t; }\n}\n");
		MainSearcherTest.write(dir, "src/N.java", "public class N { int one() { return 1; } }\n");
		String saved = new File(dir, "out/S.java").getPath();

		FileTransformer transformer = new FileTransformer(new File(dir, "src/N.java").getPath(), saved);
		transformer.openFile();
		assertFalse(transformer.transformLoopsToRecursive());

		transformer.changeFiles(new File(dir, "src/S.java").getPath(), saved);
		transformer.openFile();
		assertTrue(transformer.transformLoopsToRecursive());
		PrintStream out = System.out;
		ByteArrayOutputStream shown = new ByteArrayOutputStream();
		System.setOut(new PrintStream(shown, true));
		try {
			transformer.showCode();
		} finally {
			System.setOut(out);
		}
		assertTrue(shown.toString().contains("total_loop("));
		transformer.saveFile();

		assertEquals(0, new JavaCompiler().compileFile(new File(dir, "out"), new File(saved)));
		assertTrue(new File(dir, "out/S.class").exists());

		// A bare name is saved in the working directory
		File bare = new File("FileTransformerTest.saved");
		transformer.changeFiles(saved, bare.getPath());
		transformer.openFile();
		try {
			transformer.saveFile();
			assertTrue(bare.exists());
		} finally {
			bare.delete();
		}
	}
}
