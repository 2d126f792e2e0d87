/*
 * A DatabaseConfig whose every answer is empty: null name, key, alias and directory, version 0,
 * and false for path-based, read-only and has-directory.
 */
package unnamed;

class NullDbInfo
  implements DatabaseConfig
{
  @Override
  public String getName()
  {
    return null;
  }

  @Override
  public int getVersion()
  {
    return 0;
  }

  @Override
  public boolean isPathBased()
  {
    return false;
  }

  @Override
  public String getKey()
  {
    return null;
  }

  @Override
  public String getAlias() {
    return null;
  }


  @Override
  public boolean isReadOnly() {
    return false;
  }

  @Override
  public boolean hasDirectory()
  {
    return false;
  }

  @Override
  public String getDirectory() {
    return null;
  }

}
