package com.lanronia.dbconnection;

/**
 * Quotes identifiers by the rules of a database.
 */
public class QuoteName {

	private final String quote;

	public QuoteName(String quote) {
		this.quote = quote;
	}

	/**
	 * @return the identifier between the quote characters, quote characters inside it doubled.
	 */
	public String quote(String identifier) {
		return quote + identifier.replace(quote, quote + quote) + quote;
	}
}
