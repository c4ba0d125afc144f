/*
 * Stand-in for the task server that the program's TaskClientVerwalter connects to. It only accepts
 * TCP connections on a port of this machine (default 4711, or the first argument) and keeps them
 * open until the client or this process ends, so the client can tell "connected" from "not".
 */
package taskserver;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

public final class TaskServerStub {

	private TaskServerStub() {
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 4711;
		try (ServerSocket server = new ServerSocket(port)) {
			System.out.println("Taskserver läuft auf Port " + port + " (Ende mit Strg-C)");
			while (true) {
				Socket client = server.accept();
				System.out.println("Verbunden: " + client.getRemoteSocketAddress());
				Thread t = new Thread(() -> halten(client), "Client " + client.getRemoteSocketAddress());
				t.setDaemon(true);
				t.start();
			}
		}
	}

	private static void halten(Socket client) {
		try (Socket s = client; InputStream in = s.getInputStream()) {
			while (in.read() >= 0) {
			}
		} catch (IOException e) {
			// Verbindung abgebrochen
		}
		System.out.println("Getrennt: " + client.getRemoteSocketAddress());
	}
}
