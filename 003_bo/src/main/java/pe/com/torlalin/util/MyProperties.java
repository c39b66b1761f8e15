package pe.com.torlalin.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class MyProperties {

  private static final String FILE_NAME = "config.properties";

  public MyProperties(){}

  /**
   * Descripcion: Lee la configuracion de la aplicacion (config.path: archivo de contexto BPEL)
   * @return Properties
   * @throws IOException
   */
  public Properties getPropertiesValue() throws IOException {
    Properties properties = new Properties();
    InputStream inputStream = MyProperties.class.getClassLoader().getResourceAsStream(FILE_NAME);
    if(inputStream == null){
      throw new FileNotFoundException(FILE_NAME + " no se encuentra en el classpath");
    }
    try{
      properties.load(inputStream);
    }finally{
      inputStream.close();
    }
    return properties;
  }

}
