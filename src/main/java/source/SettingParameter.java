package source;

import java.util.Locale;

/**
 * Settings read by the windows: label language, font and the analyser's dictionary folder.
 */
public class SettingParameter{
	boolean inJapanese = Locale.getDefault().getLanguage().equals("ja");
	String fontName = "Dialog";
	String dictionaryPath = "dictionary";
}
