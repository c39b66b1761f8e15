package pe.com.torlalin;

import com.oracle.bpel.client.IInstanceHandle;
import com.oracle.bpel.client.Locator;
import com.oracle.bpel.client.util.WhereCondition;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/** Apoyo de las pruebas de 001, 002 y 003 (los modulos 002 y 003 copian este archivo). */
public class BpelTestSupport {

    /** Pone el contexto BPEL que se entrega con la parte en la ruta fija que lee el codigo, si falta. */
    public static void installContext(String shipped, String target) throws IOException {
        // Copies only when the target is absent. An existing file at the target is kept as is,
        // even if it differs from the shipped one.
        File file = new File(target);
        if (!file.exists()) {
            // The mkdirs result is not checked. If the folder cannot be created, Files.copy throws
            // instead.
            file.getParentFile().mkdirs();
            Files.copy(new File(shipped).toPath(), file.toPath());
        }
    }

    /** Ids de las instancias de la orden en el dominio, con el API del cliente BPEL como InboxOrder. */
    public static List<String> instanceIds(String context, String domain, String orderId) throws Exception {
        Properties props = new Properties();
        InputStream in = new FileInputStream(context);
        props.load(in);
        in.close();
        // The in-process server accepts only a clause of the form "index_1 = ?". Any other text
        // ends in ServerException.
        WhereCondition where = new WhereCondition("index_1 = ?");
        where.setString(1, orderId);
        List<String> ids = new ArrayList<String>();
        for (IInstanceHandle handle : new Locator(domain, "bpel", props).listInstancesByIndex(where)) {
            ids.add(handle.getReferenceId().getInstanceId());
        }
        return ids;
    }

    /** Conversacion de la ultima instancia de la orden, en la forma bpel://localhost/dominio/proceso~1.0/id. */
    public static String conversationOf(String context, String domain, String process, String orderId) throws Exception {
        // Throws IndexOutOfBoundsException when the order has no instance. The last id is the
        // newest because the server lists instances in the order they were added.
        List<String> ids = instanceIds(context, domain, orderId);
        return "bpel://localhost/" + domain + "/" + process + "~1.0/" + ids.get(ids.size() - 1);
    }
}
