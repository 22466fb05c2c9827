package com.ralnoro.report.render.optimizer.management;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A statement text with tokens such as ${libref}, filled in by {@link #set(String, String)}.
 */
public final class StatementTemplate
{
  /**
   * A token: its name in ${...}.
   */
  private static final Pattern TOKEN = Pattern.compile( "\\$\\{(\\w+)\\}" );

  /**
   * The template text.
   */
  private final String _text;

  /**
   * The token values by token name.
   */
  private final Map<String, String> _values = new HashMap<String, String>();

  /**
   * @param text the template text
   */
  StatementTemplate( String text )
  {
    _text = text;
  }

  /**
   * Sets the value of a token.
   */
  public void set( String token, String value )
  {
    _values.put( token, value );
  }

  /**
   * @return the text with each token replaced by its value
   * @throws StatementExecutionException if a token has no value
   */
  public String getStatement() throws StatementExecutionException
  {
    StringBuffer statement = new StringBuffer();
    Matcher matcher = TOKEN.matcher( _text );
    while (matcher.find())
    {
      String value = _values.get( matcher.group( 1 ) );
      if (value == null)
      {
        throw new StatementExecutionException( MessageFormat.format( RB.getStringResource( "StatementTemplate.getStatement.unsetToken.fmt.txt" ), matcher.group( 1 ) ) );
      }
      matcher.appendReplacement( statement, Matcher.quoteReplacement( value ) );
    }
    matcher.appendTail( statement );
    return statement.toString();
  }
}
