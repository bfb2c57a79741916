package br.com.bradanor.sudoku;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "br.com.bradanor.sudoku.premium";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "premium";
  public static final int VERSION_CODE = 22;
  public static final String VERSION_NAME = "1.1.8";
}
