/*
 * Stand-in for the igo morphological analyser, which no registry here serves: it hands the work
 * on to kuromoji-ipadic, whose IPADIC dictionary comes with the jar, so the folder is not read.
 */
package net.reduls.igo;

import java.util.ArrayList;
import java.util.List;

import com.atilika.kuromoji.ipadic.Token;
import com.atilika.kuromoji.ipadic.Tokenizer;

public class Tagger{
	
	static final Tokenizer tokenizer = new Tokenizer();
	
	public Tagger(String dictionaryPath){
	}
	
	public List<Morpheme> parse(CharSequence text){
		List<Morpheme> morphemes = new ArrayList<Morpheme>();
		for(Token token : tokenizer.tokenize(text.toString())){
			morphemes.add(new Morpheme(token.getSurface(), token.getAllFeatures()));
		}
		return morphemes;
	}
}
