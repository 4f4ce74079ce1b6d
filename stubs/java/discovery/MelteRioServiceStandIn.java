/*
 * Stand-in for the discovery web service MelteRioService. It answers the SOAP calls melteRio
 * makes (registerClient, unregisterClient, logError) in the rpc/encoded form its Axis stub sends,
 * keeps the registered clients in memory and drops them on unregister, keeps the uploaded logs
 * and returns their numbers, and prints each call and the state after it. melteRio reaches it
 * through Java's HTTP proxy settings, so it takes a request whatever host its request line names.
 *
 * Usage: java -cp target/classes discovery.MelteRioServiceStandIn [port, 8089 by default]
 */
package discovery;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class MelteRioServiceStandIn {

	private static final String NAMESPACE = "http://webservice.melterio.com";

	/** registered clients by address and port: address, port, host name, permitted host names */
	private final Map<String, String[]> clients = new LinkedHashMap<String, String[]>();
	private final List<String> logs = new ArrayList<String>();
	private HttpServer server;

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
	}

	public static MelteRioServiceStandIn start(int port) throws IOException {
		final MelteRioServiceStandIn standIn = new MelteRioServiceStandIn();
		standIn.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		standIn.server.createContext("/", exchange -> standIn.handle(exchange));
		standIn.server.start();
		System.out.println("discovery stand-in: listening on 127.0.0.1:" + standIn.server.getAddress().getPort());
		return standIn;
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized Map<String, String[]> clients() {
		return new LinkedHashMap<String, String[]>(clients);
	}

	public synchronized List<String> logs() {
		return new ArrayList<String>(logs);
	}

	private static Element child(Element parent, String localName) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
			if (node instanceof Element && (localName == null || localName.equals(node.getLocalName())))
				return (Element) node;
		return null;
	}

	private static String text(Element parent, String localName) {
		Element element = child(parent, localName);
		return element == null ? "" : element.getTextContent();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String response;
		int status = 200;
		try {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document request = factory.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(body.toByteArray()));
			Element call = child(child(request.getDocumentElement(), "Body"), null);
			response = answer(call.getLocalName(), call);
		} catch (Exception e) {
			status = 500;
			response = "<soapenv:Fault><faultcode>soapenv:Server</faultcode><faultstring>" + e + "</faultstring></soapenv:Fault>";
		}
		byte[] bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
				+ "<soapenv:Body>" + response + "</soapenv:Body></soapenv:Envelope>").getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private synchronized String answer(String operation, Element call) {
		String result = "";
		if ("registerClient".equals(operation) || "unregisterClient".equals(operation)) {
			Element client = child(call, "client");
			String[] fields = { text(client, "client_ipaddress_local"), text(client, "client_port"),
					text(client, "client_hostname"), text(client, "client_authorized_hostnames") };
			String key = fields[0] + ":" + fields[1];
			if ("registerClient".equals(operation))
				clients.put(key, fields);
			else
				clients.remove(key);
			System.out.println("discovery stand-in: " + operation + " address=" + fields[0] + " port=" + fields[1]
					+ " hostname=" + fields[2] + " permitted=" + fields[3]);
		} else if ("logError".equals(operation)) {
			logs.add(text(call, "logData"));
			result = "<logErrorReturn xsi:type=\"xsd:int\">" + logs.size() + "</logErrorReturn>";
			System.out.println("discovery stand-in: logError severity=" + text(call, "severity") + " source="
					+ text(call, "source") + " errorCode=" + text(call, "errorCode") + " number=" + logs.size()
					+ " log=" + text(call, "logData"));
		} else {
			throw new IllegalArgumentException("unknown operation " + operation);
		}
		StringBuilder state = new StringBuilder("discovery stand-in: " + clients.size() + " clients");
		for (String[] client : clients.values())
			state.append(" [").append(String.join(" ", client)).append("]");
		System.out.println(state.append(", ").append(logs.size()).append(" logs"));
		return "<ns1:" + operation + "Response soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:ns1=\""
				+ NAMESPACE + "\">" + result + "</ns1:" + operation + "Response>";
	}
}
