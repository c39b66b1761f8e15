/*
 * Stand-in para el servidor Oracle BPEL Process Manager (stubs/), en proceso: guarda las
 * instancias de cada dominio, inicia o continua conversaciones y responde con el parser de
 * Oracle (xmlparserv2), como el servidor real.
 */
package com.oracle.bpel.client;

import com.oracle.bpel.client.delivery.IDeliveryService;
import com.oracle.bpel.client.util.WhereCondition;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

class BpelServer {

    private static final String[] DESTINOS = {"NEXT", "AV_NEWINBOX", "Destino"};
    private static final String[] ORIGENES = {"BEFORE", "AV_OLDINBOX"};

    private static final Map<String, List<Instance>> DOMINIOS = new HashMap<String, List<Instance>>();
    private static long contador = 0;

    static IDeliveryService deliveryService(final String domain) {
        return new IDeliveryService() {
            public NormalizedMessage request(String process, String operation, NormalizedMessage message)
                    throws ServerException {
                return BpelServer.request(domain, process, message);
            }
        };
    }

    static synchronized IInstanceHandle[] listInstancesByIndex(String domain, WhereCondition where)
            throws ServerException {
        if (!where.getClause().trim().matches("index_1\\s*=\\s*\\?")) {
            throw new ServerException("Condicion no soportada: " + where.getClause());
        }
        List<Instance> encontradas = new ArrayList<Instance>();
        for (Instance instance : instances(domain)) {
            if (instance.index1.equals(where.getString(1))) {
                encontradas.add(instance);
            }
        }
        return encontradas.toArray(new IInstanceHandle[encontradas.size()]);
    }

    static synchronized NormalizedMessage request(String domain, String process, NormalizedMessage message)
            throws ServerException {
        Map<String, String> campos = fields(parse(String.valueOf(message.getPayload().get("payload"))));
        List<Instance> instances = instances(domain);
        String conversationId = (String) message.getProperties().get("conversationId");
        String texto = "OK";
        Instance instance = null;
        boolean nueva = conversationId == null;
        if (!nueva) {
            for (Instance candidata : instances) {
                if (candidata.conversationId.equals(conversationId)) {
                    instance = candidata;
                }
            }
            if (instance == null) {
                throw new ServerException("No existe la conversacion " + conversationId + " en el dominio " + domain);
            }
        } else {
            String orderId = "";
            for (Map.Entry<String, String> campo : campos.entrySet()) {
                if (campo.getKey().endsWith("NPORDERID")) {
                    orderId = campo.getValue();
                }
            }
            if (orderId.length() == 0) {
                texto = "La orden no tiene id";
            } else {
                instance = new Instance(++contador, domain, process, orderId);
            }
        }

        Document doc = builder().newDocument();
        Element reply = doc.createElement(process + "ProcessResponse");
        doc.appendChild(reply);
        String destino = first(campos, DESTINOS);
        if (destino != null) {
            if (texto.equals("OK") && destino.length() == 0) {
                texto = "No se indico el inbox destino";
            }
            String oldInbox = nueva ? first(campos, ORIGENES) : instance.inbox;
            if (texto.equals("OK")) {
                instance.inbox = destino;
            }
            add(reply, "OldInbox", oldInbox);
            add(reply, "NewInbox", texto.equals("OK") ? destino : "ERROR");
            add(reply, "av_message", texto);
        } else {
            add(reply, "result", "OK");
            add(reply, "AN_CO_ID", texto.equals("OK") ? instance.getReferenceId().getInstanceId() : "");
            add(reply, "AV_MESSAGE", texto);
            add(reply, "AV_DISPATCH", "");
            add(reply, "AV_TELEFONIA", "");
        }
        if (nueva && texto.equals("OK")) {
            instances.add(instance);
        }
        NormalizedMessage response = new NormalizedMessage();
        response.addPart("payload", reply);
        return response;
    }

    private static List<Instance> instances(String domain) {
        List<Instance> instances = DOMINIOS.get(domain);
        if (instances == null) {
            instances = new ArrayList<Instance>();
            DOMINIOS.put(domain, instances);
        }
        return instances;
    }

    private static DocumentBuilder builder() throws ServerException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance(
                    "oracle.xml.jaxp.JXDocumentBuilderFactory", BpelServer.class.getClassLoader());
            factory.setNamespaceAware(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            builder.setErrorHandler(new DefaultHandler() {
                public void error(SAXParseException e) throws SAXParseException {
                    throw e;
                }
            });
            return builder;
        } catch (Exception e) {
            throw new ServerException("Parser XML no disponible: " + e.getMessage());
        }
    }

    private static Element parse(String xml) throws ServerException {
        try {
            return builder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
        } catch (ServerException e) {
            throw e;
        } catch (Exception e) {
            throw new ServerException("XML mal formado: " + e.getMessage());
        }
    }

    /** Texto de cada elemento hijo, por su nombre sin prefijo. */
    private static Map<String, String> fields(Element request) {
        Map<String, String> campos = new LinkedHashMap<String, String>();
        for (Node node = request.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                campos.put(node.getLocalName(), node.getTextContent());
            }
        }
        return campos;
    }

    private static String first(Map<String, String> campos, String[] names) {
        for (String name : names) {
            if (campos.containsKey(name)) {
                return campos.get(name);
            }
        }
        return null;
    }

    private static void add(Element reply, String name, String value) {
        Element element = reply.getOwnerDocument().createElement(name);
        if (value != null && value.length() > 0) {
            element.appendChild(reply.getOwnerDocument().createTextNode(value));
        }
        reply.appendChild(element);
    }

    private static class Instance implements IInstanceHandle {
        private final ReferenceId referenceId;
        private final String conversationId;
        private final String index1;
        private String inbox;

        Instance(long id, String domain, String process, String index1) {
            this.referenceId = new ReferenceId(String.valueOf(id));
            this.conversationId = "bpel://localhost/" + domain + "/" + process + "~1.0/" + id;
            this.index1 = index1;
        }

        public ReferenceId getReferenceId() {
            return referenceId;
        }
    }
}
