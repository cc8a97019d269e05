package norverex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JavaCompilerTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/* Each source, or one file alone, gets its class beside it, with the local variables for the debugger (-g) */
	@Test
	public void compilaCadaFuenteConDepuracion() throws Exception {
		File dir = temp.getRoot();
		MainSearcherTest.write(dir, "p/A.java", "package p;\npublic class A { int f(int n) { int doble = 2 * n; return doble + new B().g(); } }\n");
		MainSearcherTest.write(dir, "p/B.java", "package p;\npublic class B { int g() { return 1; } }\n");

		JavaCompiler.main(new String[] {dir.getPath()});

		assertTrue(new File(dir, "p/B.class").exists());
		String classFile = new String(Files.readAllBytes(new File(dir, "p/A.class").toPath()), "ISO-8859-1");
		assertTrue(classFile.contains("LocalVariableTable") && classFile.contains("doble"));

		MainSearcherTest.write(dir, "C.java", "public class C { }\n");
		assertEquals(0, new JavaCompiler().compileFile(new File(dir, "C.java")));
		assertTrue(new File(dir, "C.class").exists());
	}
}
