/*
 * Sends one email built from settings in a parameter file, which is the file named by a single
 * argument or otherwise the default. Sender, SMTP host, subject and body each come from one
 * setting, while to, cc and localFile may hold several semicolon-separated entries, each added as
 * a recipient or attachment. The message is a multipart whose first part is the plain-text body,
 * followed by one part per local file, and it is sent through Transport.
 */
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class sendMail {

	public static void main(String[] args) throws Exception {
				
		int numArg = args.length;
		Configuration parametrosPrg = new Configuration();

		try {			
			if ( numArg == 1 ) parametrosPrg.setNombreArchivo(args[0]);			
			// With more than one argument only a warning is printed, and the run goes on with the
			// default file.
			if ( numArg > 1 )  System.out.println("# de argumentos invalido");
				
			String from = parametrosPrg.getParameter("sendMail.from");
			String to = parametrosPrg.getParameter("sendMail.to");
			String cc = parametrosPrg.getParameter("sendMail.cc");
			String subject = parametrosPrg.getParameter("sendMail.subject");
			String messageText = parametrosPrg.getParameter("sendMail.message");
			String localFile = parametrosPrg.getParameter("sendMail.localFile");

			String otroTo = "";
			String otroCC = "";

			String host = parametrosPrg.getParameter("sendMail.host");
			Properties props = System.getProperties();
			props.put("mail.smtp.host", host);
			Session session = Session.getDefaultInstance(props, null);

			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(from));

			// Ponemos los Recipients
			while (to.length() > 1) {
				if (to.indexOf(";") != -1) {
					otroTo = to.substring(0, to.indexOf(";"));
					message.addRecipient(Message.RecipientType.TO,	new InternetAddress(otroTo));
					to = to.substring(to.indexOf(";") + 1);
				} else {
					message.addRecipient(Message.RecipientType.TO,	new InternetAddress(to));
					to = "";
				}
			}

			// y los cc
			while (cc.length() > 1) {
				if (cc.indexOf(";") != -1) {
					otroCC = cc.substring(0, cc.indexOf(";"));
					message.addRecipient(Message.RecipientType.CC, new InternetAddress(otroCC));
					cc = cc.substring(cc.indexOf(";") + 1);
				} else {
					message.addRecipient(Message.RecipientType.CC, new InternetAddress(cc));
					cc = "";
				}
			}

			// Ponemos el subject
			message.setSubject(subject);

			// y el mensaje de texto
			BodyPart texto = new MimeBodyPart();
			texto.setText(messageText);

			// Despues lo agregamos al Multipart
			Multipart multiParte = new MimeMultipart();
			multiParte.addBodyPart(texto);

			// Finalmente anexamos los archivos
			while (localFile.length() > 1) { // El archivo en el equipo local

				if (localFile.indexOf(";") != -1) {
					String archLocal = localFile.substring(0, localFile.indexOf(";"));

					BodyPart adjunto = new MimeBodyPart();
					FileDataSource source = new FileDataSource(archLocal);
					adjunto.setDataHandler(new DataHandler(source));
					adjunto.setFileName(archLocal);
					multiParte.addBodyPart(adjunto);
					localFile = localFile.substring(localFile.indexOf(";") + 1);

				} else {

					BodyPart adjunto = new MimeBodyPart();
					FileDataSource source = new FileDataSource(localFile);
					adjunto.setDataHandler(new DataHandler(source));
					adjunto.setFileName(localFile);
					multiParte.addBodyPart(adjunto);
					localFile = "";
				}
			}

			// y ponemos el multiParte dentro del mensaje
			message.setContent(multiParte);

			// Sending goes through the host placed in mail.smtp.host, and failures surface as the
			// MessagingException handled below.
			Transport.send(message);

		} catch (MessagingException m) {
			// Mail errors are printed and thrown on, so the program ends with a non-zero status,
			// as it does when the parameter file is missing.
			m.printStackTrace();
			throw m;
		}

	}
}
