/*
 * Reads name=value settings from a text file, by default parametros.dat or a name set beforehand;
 * each getParameter call reopens and rescans the file from the top.
 */
import java.io.BufferedReader;
import java.io.FileReader;

public class Configuration {

	private BufferedReader reader=null;
	private String nombreArchivo = "parametros.dat";
	
	public Configuration() throws Exception  {
	}
	
	public void setNombreArchivo(String nombre) throws Exception  {
		nombreArchivo = nombre;
	}
	
	public String getParameter(String variable) throws Exception  {
		String renglon;
		String valorVar = "";
		int pos = 0;

		reader = new BufferedReader(new FileReader(nombreArchivo));

		while ((renglon=reader.readLine())!= null) {
			
			// The first line that contains the name anywhere and holds an = supplies the value
			// after its first =, trimmed; with no such line the result is empty.
			if ( renglon.indexOf(variable) == -1 ) continue;

			pos = renglon.indexOf("=") + 1;
			if (pos > 0) {
				valorVar = renglon.substring(pos).trim();
				break;
			}
		}
		reader.close();
		
		return valorVar;
	}
}
