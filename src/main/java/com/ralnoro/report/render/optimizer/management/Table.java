package com.ralnoro.report.render.optimizer.management;

/**
 * A table of the cache library and its age.
 */
public final class Table
{
  /**
   * The table name.
   */
  private final String _name;

  /**
   * The age in minutes.
   */
  private int _age = 0;

  /**
   * @param name the table name
   */
  public Table( String name )
  {
    _name = name;
  }

  /**
   * @return the table name
   */
  public String getName()
  {
    return _name;
  }

  /**
   * @return the age in minutes
   */
  public int getAge()
  {
    return _age;
  }

  /**
   * @param age the age in minutes
   */
  public void setAge( int age )
  {
    _age = age;
  }
}
