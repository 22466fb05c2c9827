package com.ralnoro.report.render.optimizer.management;

import java.util.ResourceBundle;

/**
 * The texts of this package, from its Resources bundle.
 */
final class RB
{
  /**
   * The bundle.
   */
  private static final ResourceBundle _bundle = ResourceBundle.getBundle( "com.ralnoro.report.render.optimizer.management.Resources" );

  /**
   * @return the text of the key
   */
  static String getStringResource( String key )
  {
    return _bundle.getString( key );
  }
}
