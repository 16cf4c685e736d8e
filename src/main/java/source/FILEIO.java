package source;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FILEIO{
	
	/**
	 * Every line of a UTF-8 text file; none when it can't be read.
	 */
	public static String[] TextFileAllReadCodeArray(File file){
		try{
			return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8).toArray(new String[0]);
		}
		catch(Exception e){
			System.out.println("File Reading ERROR " + file);
			return new String[0];
		}
	}
}
