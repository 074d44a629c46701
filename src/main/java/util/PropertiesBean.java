package util;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Properties;

/**
 * Implementação de Java Bean que resgata todas as propriedades a partir de um arquivo de properties.
 * 
 */
public class PropertiesBean {

    /**
     * url de acesso as nuvens
     */
    public String ACESSO_URL;
    public String CF_ADMIN_USER;
    public String CF_ADMIN_PASSWORD;
    
    public PropertiesBean(String acessoURL, String cfAdminUser, String cfAdminPassword) {
      ACESSO_URL = acessoURL;
      CF_ADMIN_USER = cfAdminUser;
      CF_ADMIN_PASSWORD = cfAdminPassword;
    }

    /**
     * Each property key is matched by reflection to the field of the same name. For example,
     * CF_ADMIN_USER=x sets CF_ADMIN_USER.
     */
    public PropertiesBean(String filename) {
        try {
            InputStream input = PropertiesBean.class.getClassLoader().getResourceAsStream(filename);
            Properties prop = new Properties();
            prop.load(input);
            input.close();
            for (Object key : prop.keySet()) {
                try {
                    String keyProp = String.valueOf(key);
                    // Keys with no matching field are silently skipped. Fields whose key is absent
                    // stay null.
                    Field field = PropertiesBean.class.getDeclaredField(keyProp);
                    field.set(this, prop.getProperty(keyProp));
                } catch (Exception e) {
                    // Alguma propriedade do properties nÃ£o existe no POJO. SÃ³ ignora...
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure is rethrown unchecked, so construction fails instead of leaving the
            // fields unset.
            throw new RuntimeException(e);
        }
    }
}
