package source;

/**
 * One interpretation: its meaning, its result and its importance from 1 to 5.
 */
public class Interpretation{
	String meaning;
	String result;
	int importance;
}
