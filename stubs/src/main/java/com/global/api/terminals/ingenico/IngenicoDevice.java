/* Stand-in for the com.global.api terminal library (no registry serves the build this program calls). */
package com.global.api.terminals.ingenico;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortTimeoutException;
import com.global.api.entities.enums.ConnectionModes;
import com.global.api.entities.exceptions.ApiException;
import com.global.api.terminals.ConnectionConfig;
import com.global.api.terminals.DeviceMessage;
import com.global.api.terminals.abstractions.IDeviceInterface;
import com.global.api.terminals.abstractions.IDeviceResponse;
import com.global.api.terminals.abstractions.IInitializeResponse;
import com.global.api.terminals.builders.PayAtTableResponseBuilder;
import com.global.api.terminals.builders.TerminalAuthBuilder;
import com.global.api.terminals.builders.TerminalManageBuilder;
import com.global.api.terminals.builders.TerminalReportBuilder;
import com.global.api.terminals.ingenico.pat.PATRequest;
import com.global.api.terminals.ingenico.responses.IngenicoBaseResponse;
import com.global.api.terminals.ingenico.variables.ReceiptType;
import com.global.api.terminals.ingenico.variables.ReportTypes;
import com.global.api.terminals.messaging.IBroadcastMessageInterface;
import com.global.api.terminals.messaging.IMessageSentInterface;
import com.global.api.terminals.messaging.IPayAtTableRequestInterface;

/**
 * A terminal on a serial line, or the terminals that connect to a listening TCP port. Each request
 * goes to the first terminal connected and waits for the answer with the same command word, so a
 * cancel can run while another request waits. In the Pay@Table mode the terminals send requests
 * of their own, handed to the Pay@Table handler.
 */
public class IngenicoDevice implements IDeviceInterface {
	private static final Object STOPPED = new Object();
	private static final Object HUNG_UP = new Object();

	private final ConnectionConfig config;
	private final List<Link> links = new CopyOnWriteArrayList<>();
	private final Map<String, Pending> pending = new ConcurrentHashMap<>();
	private ServerSocket server;
	private volatile boolean disposed;
	private volatile IMessageSentInterface onMessageSent;
	private volatile IBroadcastMessageInterface onBroadcastReceived;
	private volatile IPayAtTableRequestInterface onPayAtTableRequest;

	public IngenicoDevice(ConnectionConfig config) throws ApiException {
		this.config = config;
		if (config.getConnectionMode() == ConnectionModes.SERIAL) {
			openSerial();
		} else {
			listen();
		}
	}

	/** One connected terminal: a socket, or the serial line (socket null). */
	private static final class Link {
		final Socket socket;
		final InputStream in;
		final OutputStream out;
		final Closeable line;

		Link(Socket socket, InputStream in, OutputStream out, Closeable line) {
			this.socket = socket;
			this.in = new BufferedInputStream(in);
			this.out = out;
			this.line = line;
		}

		void write(String text) throws IOException {
			synchronized (out) {
				out.write((text + "\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
			}
		}
	}

	/** A request waiting for its answer. */
	private static final class Pending {
		final Link link;
		final BlockingQueue<Object> answer = new ArrayBlockingQueue<>(1);

		Pending(Link link) {
			this.link = link;
		}
	}

	private void openSerial() throws ApiException {
		SerialPort port;
		try {
			port = SerialPort.getCommPort(config.getPort());
		} catch (RuntimeException e) {
			throw new ApiException("Unable to open serial port " + config.getPort() + ": " + e.getMessage());
		}
		port.setComPortParameters(config.getBaudRate().getValue(), config.getDataBits().getValue(),
				config.getStopBits().getValue(), config.getParity().getValue());
		port.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, 200, 0);
		if (!port.openPort()) {
			throw new ApiException("Unable to open serial port " + config.getPort() + ".");
		}
		start(new Link(null, port.getInputStream(), port.getOutputStream(), port::closePort));
	}

	private void listen() throws ApiException {
		try {
			server = new ServerSocket();
			server.setReuseAddress(true);
			server.bind(new InetSocketAddress(Integer.parseInt(config.getPort().trim())));
		} catch (IOException | RuntimeException e) {
			throw new ApiException("Unable to listen on port " + config.getPort() + ": " + e.getMessage());
		}
		Thread listener = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket socket = server.accept();
					start(new Link(socket, socket.getInputStream(), socket.getOutputStream(), socket));
				} catch (IOException e) {
					// accept fails once dispose closes the server
				}
			}
		}, "terminal listener");
		listener.setDaemon(true);
		listener.start();
	}

	private void start(Link link) {
		links.add(link);
		Thread reader = new Thread(() -> read(link), "terminal reader");
		reader.setDaemon(true);
		reader.start();
	}

	private void read(Link link) {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		try {
			while (!disposed) {
				int b;
				try {
					b = link.in.read();
				} catch (SerialPortTimeoutException e) {
					continue;
				}
				if (b < 0) {
					break;
				}
				if (b == '\n') {
					received(link, line.toString(StandardCharsets.UTF_8));
					line.reset();
				} else if (b != '\r') {
					line.write(b);
				}
			}
		} catch (IOException e) {
			// the terminal hung up or the line broke
		}
		hangUp(link);
	}

	/** Closes the terminal's line, drops it from the count and fails what waits on it. */
	private void hangUp(Link link) {
		try {
			link.line.close();
		} catch (Exception e) {
			// already closed
		}
		links.remove(link);
		for (Pending waiting : pending.values()) {
			if (waiting.link == link) {
				waiting.answer.offer(disposed ? STOPPED : HUNG_UP);
			}
		}
	}

	private void received(Link link, String text) {
		DeviceMessage message = DeviceMessage.parse(text);
		if (message == null) {
			return;
		}
		if ("BROADCAST".equals(message.getCommand())) {
			IBroadcastMessageInterface handler = onBroadcastReceived;
			if (handler != null) {
				handler.broadcastReceived(message.get("CODE"), message.get("MESSAGE"));
			}
		} else if ("PAT".equals(message.getCommand())) {
			IPayAtTableRequestInterface handler = onPayAtTableRequest;
			PATRequest request = new PATRequest(link.socket, message, text);
			if (config.getConnectionMode() == ConnectionModes.PAY_AT_TABLE && handler != null
					&& request.getRequestType() != null) {
				handler.onPayAtTableRequest(request);
			}
		} else {
			Pending waiting = pending.get(message.getCommand());
			if (waiting != null) {
				waiting.answer.offer(message);
			}
		}
	}

	private void report(Link link, String text) throws ApiException {
		IMessageSentInterface handler = onMessageSent;
		if (handler != null) {
			handler.messageSent(text);
		}
		try {
			link.write(text);
		} catch (IOException e) {
			throw new ApiException("The line to the terminal is broken: " + e.getMessage());
		}
	}

	/** Sends the request to the terminal and waits up to the config's timeout for its answer. */
	public IngenicoBaseResponse send(DeviceMessage request) throws ApiException {
		Link link = links.stream().findFirst().orElse(null);
		if (link == null) {
			throw new ApiException("No terminal is connected.");
		}
		Pending waiting = new Pending(link);
		pending.put(request.getCommand(), waiting);
		try {
			report(link, request.toString());
			Object answer = waiting.answer.poll(config.getTimeout(), TimeUnit.MILLISECONDS);
			if (answer == null) {
				throw new ApiException("The terminal did not answer within " + config.getTimeout() + " ms.");
			} else if (answer == STOPPED) {
				throw new ApiException("The connection was stopped.");
			} else if (answer == HUNG_UP) {
				throw new ApiException("The terminal hung up before it answered.");
			}
			return IngenicoBaseResponse.of((DeviceMessage) answer);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new ApiException("The request was interrupted.");
		} finally {
			pending.remove(request.getCommand(), waiting);
		}
	}

	/** Writes a Pay@Table answer to the terminal on this socket. */
	public void answer(Socket socket, DeviceMessage answer) throws ApiException {
		for (Link link : links) {
			if (link.socket == socket) {
				report(link, answer.toString());
				return;
			}
		}
		throw new ApiException("The terminal has hung up.");
	}

	private static DeviceMessage request(String command, BigDecimal amount) {
		return new DeviceMessage(command).put("AMOUNT", amount == null ? null : amount.toPlainString());
	}

	public TerminalAuthBuilder sale(BigDecimal amount) {
		return new TerminalAuthBuilder(this, request("SALE", amount));
	}

	public TerminalAuthBuilder refund(BigDecimal amount) {
		return new TerminalAuthBuilder(this, request("REFUND", amount));
	}

	public TerminalAuthBuilder authorize(BigDecimal amount) {
		return new TerminalAuthBuilder(this, request("PREAUTH", amount));
	}

	public TerminalAuthBuilder verify() {
		return new TerminalAuthBuilder(this, new DeviceMessage("VERIFY"));
	}

	public TerminalManageBuilder capture(BigDecimal amount) {
		return new TerminalManageBuilder(this, request("COMPLETION", amount));
	}

	public TerminalManageBuilder referralConfirmation() {
		return new TerminalManageBuilder(this, new DeviceMessage("REFERRAL"));
	}

	public TerminalManageBuilder reverse(BigDecimal amount) {
		return new TerminalManageBuilder(this, request("REVERSE", amount));
	}

	public IDeviceResponse duplicate(boolean ticket) throws ApiException {
		return send(new DeviceMessage("DUPLICATE").put("TICKET", ticket ? 1 : 0));
	}

	public TerminalReportBuilder getLastReceipt(ReceiptType type) {
		return new TerminalReportBuilder(this, new DeviceMessage("RECEIPT").put("TYPE", type));
	}

	public TerminalReportBuilder getReport(ReportTypes type) {
		return new TerminalReportBuilder(this, new DeviceMessage("REPORT").put("TYPE", type));
	}

	public IDeviceResponse cancel() throws ApiException {
		return send(new DeviceMessage("CANCEL"));
	}

	public IDeviceResponse getTerminalConfiguration() throws ApiException {
		return send(new DeviceMessage("CALLTMS"));
	}

	public IDeviceResponse testConnection(boolean ticket) throws ApiException {
		return send(new DeviceMessage("LOGON").put("TICKET", ticket ? 1 : 0));
	}

	public IDeviceResponse reboot() throws ApiException {
		return send(new DeviceMessage("RESET"));
	}

	public IInitializeResponse initialize() throws ApiException {
		return send(new DeviceMessage("PID"));
	}

	public IDeviceResponse getTerminalStatus() throws ApiException {
		return send(new DeviceMessage("STATE"));
	}

	public PayAtTableResponseBuilder payAtTableResponse(Socket socket) {
		return new PayAtTableResponseBuilder(this, socket);
	}

	public Integer socketSize() {
		return links.size();
	}

	public void setOnMessageSent(IMessageSentInterface onMessageSent) {
		this.onMessageSent = onMessageSent;
	}

	public void setOnBroadcastMessageReceived(IBroadcastMessageInterface onBroadcastReceived) {
		this.onBroadcastReceived = onBroadcastReceived;
	}

	public void setOnPayAtTableRequest(IPayAtTableRequestInterface onPayAtTableRequest) {
		this.onPayAtTableRequest = onPayAtTableRequest;
	}

	public void dispose() {
		disposed = true;
		try {
			if (server != null) {
				server.close();
			}
		} catch (IOException e) {
			// already closed
		}
		for (Link link : links) {
			hangUp(link);
		}
		for (Pending waiting : pending.values()) {
			waiting.answer.offer(STOPPED);
		}
	}
}
