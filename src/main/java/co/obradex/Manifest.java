package co.obradex;

/**
 * Fully qualified permission name, scoped under the co.obradex package.
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="co.obradex.permission.C2D_MESSAGE";
  }
}
