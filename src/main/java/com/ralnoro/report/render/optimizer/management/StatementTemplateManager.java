package com.ralnoro.report.render.optimizer.management;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Scanner;

/**
 * Loads the statement templates kept beside this class.
 */
public final class StatementTemplateManager
{
  /**
   * Loads a template.
   *
   * @param resourceName the template's resource name, relative to this package
   * @return a new template holding the resource's text
   * @throws StatementExecutionException if the resource is missing
   */
  public StatementTemplate getTemplate( String resourceName ) throws StatementExecutionException
  {
    InputStream in = StatementTemplateManager.class.getResourceAsStream( resourceName );
    if (in == null)
    {
      throw new StatementExecutionException( MessageFormat.format( RB.getStringResource( "StatementTemplateManager.getTemplate.notFound.fmt.txt" ), resourceName ) );
    }
    Scanner scanner = new Scanner( in, "UTF-8" );
    try
    {
      return new StatementTemplate( scanner.useDelimiter( "\\A" ).next() );
    }
    finally
    {
      scanner.close();
    }
  }
}
