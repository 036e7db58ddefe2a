package com.fenbelia.mygfp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "fr.gan.gansante";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ganProd";
  public static final int VERSION_CODE = 8;
  public static final String VERSION_NAME = "2.3.0";
  public static final String ENDPOINT = "https://api.insurer.example/apica-rest/";
  public static final String FLAVOR_client = "gan";
  public static final String FLAVOR_environment = "prod";
  public static final String APPLICATION_NAME = "gan";
}
