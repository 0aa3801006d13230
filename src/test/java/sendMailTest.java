/*
 * Tests the sendMail program end to end against an in-memory GreenMail SMTP server on 127.0.0.1.
 * Each test writes its parameter files into a temporary folder. Before each test, the server's
 * port is published as the mail.smtp.port system property so the program's sends can reach it.
 * Assertions then inspect the received messages, captured console output and the parameter lookup
 * in Configuration.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetupTest;

public class sendMailTest {

	@Rule
	public GreenMailRule servidor = new GreenMailRule(ServerSetupTest.SMTP.createCopy("127.0.0.1").dynamicPort());
	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	@Before
	public void apuntaAlServidor() {
		System.setProperty("mail.smtp.port", "" + servidor.getSmtp().getPort());
	}

	private String archivo(String nombre, String texto) throws Exception {
		File f = carpeta.newFile(nombre);
		// getBytes uses the platform default charset, which is enough for the ASCII contents
		// written here.
		Files.write(f.toPath(), texto.getBytes());
		return f.getPath();
	}

	@Test
	public void enviaElArchivoDado() throws Exception {
		String a = archivo("a.txt", "uno"), b = archivo("b.txt", "dos");
		sendMail.main(new String[] { archivo("p.dat", "sendMail.host=localhost\nsendMail.from=yo@x.org\n"
				+ "sendMail.to=a@x.org;b@x.org\nsendMail.cc=c@x.org\nsendMail.subject=Hola\n"
				+ "sendMail.message=Texto\nsendMail.localFile=" + a + ";" + b + "\n") });

		MimeMessage[] recibidos = servidor.getReceivedMessages();
		assertEquals(3, recibidos.length);
		MimeMessage m = recibidos[0];
		assertEquals("a@x.org, b@x.org", m.getHeader("To", ","));
		assertEquals("c@x.org", m.getHeader("Cc", ","));
		assertEquals("Hola", m.getSubject());
		MimeMultipart partes = (MimeMultipart) m.getContent();
		assertEquals(3, partes.getCount());
		assertEquals("Texto", partes.getBodyPart(0).getContent());
		// The attachment name is the full path exactly as listed in sendMail.localFile, where
		// entries are separated by ';'.
		assertEquals(a, partes.getBodyPart(1).getFileName());
		assertEquals("uno", partes.getBodyPart(1).getContent());
		assertEquals(b, partes.getBodyPart(2).getFileName());
		assertEquals("dos", partes.getBodyPart(2).getContent());
	}

	@Test
	public void conVariosArgumentosAvisaYEnviaParametrosDat() throws Exception {
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		PrintStream antes = System.out;
		System.setOut(new PrintStream(salida));
		try {
			sendMail.main(new String[] { "x", "y" });
		} finally {
			// Restoring System.out in finally keeps other tests from printing into the buffer if
			// main throws.
			System.setOut(antes);
		}
		assertTrue(salida.toString().contains("# de argumentos invalido"));
		MimeMessage[] recibidos = servidor.getReceivedMessages();
		assertEquals(3, recibidos.length);
		assertEquals("Prueba de sendMail", recibidos[0].getSubject());
	}

	@Test
	public void sinDestinatariosNoEnviaNada() throws Exception {
		String p = archivo("p.dat", "sendMail.host=localhost\nsendMail.from=yo@x.org\nsendMail.to=\nsendMail.cc=\n");
		// With empty to and cc lists, sending must fail with MessagingException and deliver
		// nothing.
		assertThrows(MessagingException.class, () -> sendMail.main(new String[] { p }));
		assertEquals(0, servidor.getReceivedMessages().length);
	}

	@Test
	public void getParameterTomaLaPrimeraLineaConIgual() throws Exception {
		Configuration c = new Configuration();
		// The first line has no '=', so the second line wins: its value is split at the first '='
		// and trimmed, giving "a=b". An absent key yields "".
		c.setNombreArchivo(archivo("c.dat", "sendMail.to sin igual\nsendMail.to =  a=b  \nsendMail.to=otro\n"));
		assertEquals("a=b", c.getParameter("sendMail.to"));
		assertEquals("", c.getParameter("sendMail.cc"));
	}
}
