/* Stand-in for the payment terminal (a device): a small program that connects to the simulator and answers it. */
package terminal;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fazecast.jSerialComm.SerialPort;
import com.global.api.terminals.DeviceMessage;
import com.global.api.terminals.ingenico.variables.PATRequestType;
import com.global.api.terminals.ingenico.variables.ReceiptType;

/**
 * Connects to the simulator over TCP (HOST:PORT) or opens a serial device path, prints each
 * message it gets and answers it from the request and from what it has done this run. A
 * transaction takes about two seconds, with broadcasts meanwhile, and can be cancelled. With
 * --pat it sends Pay@Table requests read from standard input instead, one a line.
 */
public class Terminal {
	private static final String[][] BROADCASTS = { { "01", "PRESENT CARD" }, { "02", "ENTER PIN" },
			{ "03", "CONNECTING TO HOST" } };
	private static final List<String> TRANSACTIONS = List.of("SALE", "REFUND", "PREAUTH", "COMPLETION", "VERIFY",
			"REFERRAL", "REVERSE");

	private final BufferedReader in;
	private final OutputStream out;
	private final String serialNumber;
	private final String terminalId;

	/** One transaction of this run. */
	private static final class Txn {
		final int number;
		final String kind;
		final DeviceMessage answer;
		boolean reversed;

		Txn(int number, String kind, DeviceMessage answer) {
			this.number = number;
			this.kind = kind;
			this.answer = answer;
		}
	}

	private final List<Txn> txns = new ArrayList<>();
	private final Map<ReceiptType, String> lastReceipts = new EnumMap<>(ReceiptType.class);
	private DeviceMessage lastAnswer;
	private int authCodes;
	private volatile boolean busy;
	private volatile boolean cancelled;
	private BigDecimal confirmedAmount;

	public Terminal(InputStream in, OutputStream out, String serialNumber, String terminalId) {
		this.in = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		this.out = out;
		this.serialNumber = serialNumber;
		this.terminalId = terminalId;
	}

	public static void main(String[] args) throws Exception {
		boolean pat = false;
		String serialNumber = "SN000001";
		String terminalId = "T0000001";
		String target = null;
		for (int i = 0; i < args.length; i++) {
			switch (args[i]) {
			case "--pat": pat = true; break;
			case "--serial-number": serialNumber = args[++i]; break;
			case "--terminal-id": terminalId = args[++i]; break;
			default: target = args[i];
			}
		}
		if (target == null) {
			System.err.println("usage: terminal.Terminal [--pat] [--serial-number N] [--terminal-id T] HOST:PORT|DEVICE");
			System.exit(2);
		}
		Terminal terminal;
		if (target.startsWith("/")) {
			SerialPort port = SerialPort.getCommPort(target);
			port.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING, 0, 0);
			if (!port.openPort()) {
				System.err.println("cannot open " + target);
				System.exit(1);
			}
			terminal = new Terminal(port.getInputStream(), port.getOutputStream(), serialNumber, terminalId);
		} else {
			int colon = target.lastIndexOf(':');
			Socket socket = new Socket(target.substring(0, colon), Integer.parseInt(target.substring(colon + 1)));
			terminal = new Terminal(socket.getInputStream(), socket.getOutputStream(), serialNumber, terminalId);
		}
		System.out.println("connected to " + target);
		if (pat) {
			terminal.payAtTable(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
		} else {
			terminal.serve();
		}
		System.exit(0);
	}

	private synchronized void send(DeviceMessage message) {
		try {
			out.write((message + "\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
			System.out.println(">> " + message);
		} catch (IOException e) {
			System.out.println("line lost: " + e.getMessage());
		}
	}

	/** Answers the simulator's requests until it hangs up. */
	public void serve() throws IOException {
		String line;
		while ((line = in.readLine()) != null) {
			System.out.println("<< " + line);
			DeviceMessage request = DeviceMessage.parse(line);
			if (request == null) {
				continue;
			}
			if ("CANCEL".equals(request.getCommand())) {
				cancelled = busy;
				send(new DeviceMessage("CANCEL").put("STATUS", busy ? "SUCCESS" : "NO TRANSACTION IN PROGRESS"));
			} else if (TRANSACTIONS.contains(request.getCommand())) {
				if (busy) {
					send(answer(request).put("STATUS", "BUSY"));
				} else {
					busy = true;
					cancelled = false;
					new Thread(() -> transaction(request)).start();
				}
			} else {
				new Thread(() -> {
					pause(500);
					send(other(request));
				}).start();
			}
		}
		System.out.println("the simulator hung up");
	}

	private static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The answer's frame: the request's command word with its reference, amount and currency. */
	private static DeviceMessage answer(DeviceMessage request) {
		return new DeviceMessage(request.getCommand()).put("REF", request.get("REF"))
				.put("AMOUNT", request.get("AMOUNT")).put("MODE", request.get("MODE"))
				.put("CURRENCY", request.get("CURRENCY"));
	}

	private void transaction(DeviceMessage request) {
		// Card reading and host contact are simulated, not done: the loop waits 20 steps of 100
		// ms, about two seconds, and sends the three fixed broadcasts at steps 3, 9 and 15 (step /
		// 6 gives 0, 1 and 2). A real terminal instead waits on the cardholder and the card's
		// host. A CANCEL sets cancelled, which ends the loop at the next step.
		for (int step = 0; step < 20 && !cancelled; step++) {
			if (step % 6 == 3) {
				String[] broadcast = BROADCASTS[step / 6];
				send(new DeviceMessage("BROADCAST").put("CODE", broadcast[0]).put("MESSAGE", broadcast[1]));
			}
			pause(100);
		}
		DeviceMessage answer;
		synchronized (this) {
			// Every transaction that is not cancelled ends in SUCCESS here, while a real terminal
			// can also be declined.
			answer = cancelled ? answer(request).put("STATUS", "CANCELLED") : complete(request);
			busy = false;
			cancelled = false;
		}
		send(answer);
	}

	private DeviceMessage complete(DeviceMessage request) {
		String kind = request.getCommand();
		if ("REVERSE".equals(kind)) {
			return reverse(request);
		}
		DeviceMessage answer = answer(request).put("STATUS", "SUCCESS");
		String authCode = request.get("AUTHCODE");
		if (authCode == null || authCode.isEmpty()) {
			// No host is asked for approval, unlike on a real terminal, whose code comes back with
			// the approval. An empty AUTHCODE gets the next number of a counter kept for this run:
			// the first is 000001, the next 000002, and fill() draws on the same counter.
			authCode = String.format("%06d", ++authCodes);
		}
		answer.put("AUTHCODE", authCode).put("CASHBACK", request.get("CASHBACK"));
		if (request.get("AMOUNT") != null) {
			BigDecimal cashback = request.get("CASHBACK") == null ? BigDecimal.ZERO : new BigDecimal(request.get("CASHBACK"));
			answer.put("FINAL", new BigDecimal(request.get("AMOUNT")).add(cashback).toPlainString());
		}
		Txn txn = new Txn(txns.size() + 1, request.get("TAXFREE") == null ? kind : "TAXFREE", answer);
		answer.put("TXN", String.format("%04d", txn.number));
		txns.add(txn);
		List<String> receipt = new ArrayList<>(List.of("TERMINAL " + terminalId, kind));
		if (request.get("TAXFREE") != null) {
			receipt.add("TAX FREE " + request.get("TAXFREE"));
		}
		if (request.get("TABLE") != null) {
			receipt.add("TABLE " + request.get("TABLE"));
		}
		receipt.add("TXN " + answer.get("TXN") + "  REF " + answer.get("REF"));
		receipt.add("AMOUNT " + answer.get("AMOUNT") + " " + answer.get("CURRENCY"));
		if (answer.get("CASHBACK") != null) {
			receipt.add("CASHBACK " + answer.get("CASHBACK"));
		}
		receipt.add("TOTAL " + answer.get("FINAL"));
		receipt.add("AUTH CODE " + authCode);
		return withReceipt(request, answer, receipt, txn.kind.equals("TAXFREE") ? ReceiptType.TAXFREE : ReceiptType.TICKET);
	}

	/** Keeps the receipt as the last of its type, and adds it to the answer when TICKET=1. */
	private DeviceMessage withReceipt(DeviceMessage request, DeviceMessage answer, List<String> lines, ReceiptType type) {
		String text = String.join("\n", lines);
		lastReceipts.put(type, text);
		if (type == ReceiptType.TAXFREE) {
			lastReceipts.put(ReceiptType.TICKET, text);
		}
		if ("1".equals(request.get("TICKET"))) {
			answer.put("RECEIPT", text);
		}
		if (type != ReceiptType.REPORT) {
			lastAnswer = answer;
		}
		return answer;
	}

	private DeviceMessage reverse(DeviceMessage request) {
		Txn txn = null;
		if (request.get("TXN") != null) {
			int number = Integer.parseInt(request.get("TXN"));
			txn = number >= 1 && number <= txns.size() ? txns.get(number - 1) : null;
		} else if (!txns.isEmpty()) {
			txn = txns.get(txns.size() - 1);
		}
		DeviceMessage answer = answer(request);
		if (txn == null) {
			return answer.put("STATUS", "UNKNOWN TRANSACTION");
		} else if (txn.reversed) {
			return answer.put("STATUS", "ALREADY REVERSED").put("TXN", txn.answer.get("TXN"));
		}
		txn.reversed = true;
		answer.put("STATUS", "SUCCESS").put("TXN", txn.answer.get("TXN")).put("AUTHCODE", txn.answer.get("AUTHCODE"))
				.put("AMOUNT", txn.answer.get("AMOUNT"));
		return withReceipt(request, answer, List.of("TERMINAL " + terminalId, "REVERSAL OF TXN " + txn.answer.get("TXN"),
				"AMOUNT " + txn.answer.get("AMOUNT")), ReceiptType.TICKET);
	}

	private synchronized DeviceMessage other(DeviceMessage request) {
		String command = request.getCommand();
		DeviceMessage answer = new DeviceMessage(command).put("STATUS", "SUCCESS");
		switch (command) {
		case "DUPLICATE":
			if (lastAnswer == null) {
				return answer.put("STATUS", "NO TRANSACTION");
			}
			DeviceMessage duplicate = new DeviceMessage(command);
			lastAnswer.getFields().forEach(duplicate::put);
			duplicate.getFields().remove("RECEIPT");
			return duplicate.put("RECEIPT", "1".equals(request.get("TICKET")) ? lastReceipts.get(ReceiptType.TICKET) : null);
		case "REPORT":
			return report(request, answer);
		case "RECEIPT":
			String receipt = lastReceipts.get(ReceiptType.valueOf(request.get("TYPE")));
			return receipt == null ? answer.put("STATUS", "NO RECEIPT") : answer.put("TYPE", request.get("TYPE")).put("XML", xml(request.get("TYPE"), receipt));
		case "CALLTMS":
			return answer.put("TID", terminalId).put("SERIAL", serialNumber).put("APPVER", "1.0").put("CURRENCY", "826");
		case "LOGON":
			return "1".equals(request.get("TICKET")) ? answer.put("RECEIPT", "TERMINAL " + terminalId + "\nLOGON OK") : answer;
		case "RESET":
			// A RESET only prints a line and answers SUCCESS. Unlike a real terminal it does not
			// restart, so the connection and this run's transactions and receipts stay.
			System.out.println("rebooting");
			return answer;
		case "PID":
			return answer.put("SERIAL", serialNumber);
		case "STATE":
			// Every field but TSTATUS is a fixed value, the same on every call, where a real
			// terminal reports its own capabilities and version.
			return answer.put("TSTATUS", busy ? "BUSY" : "READY").put("SALESMODE", "STANDARD")
					.put("CAPS", "CHIP CONTACTLESS MAGSTRIPE").put("ADDCAPS", "CASHBACK TAXFREE PAYATTABLE")
					.put("APPVER", "1.0").put("HANDSET", "01").put("TID", terminalId);
		default:
			return answer.put("STATUS", "UNKNOWN REQUEST");
		}
	}

	/** Counts and sums of this run's transactions by kind; a reversed one counts as a reversal. */
	private DeviceMessage report(DeviceMessage request, DeviceMessage answer) {
		Map<String, BigDecimal> sums = new LinkedHashMap<>();
		Map<String, Integer> counts = new LinkedHashMap<>();
		BigDecimal net = BigDecimal.ZERO;
		for (Txn txn : txns) {
			String kind = txn.reversed ? "REVERSE" : txn.kind;
			BigDecimal amount = txn.answer.get("AMOUNT") == null ? BigDecimal.ZERO : new BigDecimal(txn.answer.get("AMOUNT"));
			counts.merge(kind, 1, Integer::sum);
			sums.merge(kind, amount, BigDecimal::add);
			if (kind.equals("SALE") || kind.equals("COMPLETION")) {
				net = net.add(amount);
			} else if (kind.equals("REFUND") || kind.equals("TAXFREE")) {
				net = net.subtract(amount);
			}
		}
		answer.put("TYPE", request.get("TYPE")).put("AMOUNT", net.toPlainString()).put("CURRENCY", "826");
		List<String> lines = new ArrayList<>(List.of("TERMINAL " + terminalId, request.get("TYPE") + " REPORT"));
		for (String kind : counts.keySet()) {
			answer.put(kind + "COUNT", counts.get(kind)).put(kind + "TOTAL", sums.get(kind).toPlainString());
			lines.add(kind + " " + counts.get(kind) + " " + sums.get(kind).toPlainString());
		}
		lines.add("NET " + net.toPlainString());
		return withReceipt(request, answer, lines, ReceiptType.REPORT);
	}

	private static String xml(String type, String receipt) {
		StringBuilder xml = new StringBuilder("<receipt type=\"" + type + "\">\n");
		for (String line : receipt.split("\n")) {
			xml.append("  <line>").append(line.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
					.append("</line>\n");
		}
		return xml.append("</receipt>").toString();
	}

	/**
	 * Pay@Table mode: each input line is a request type (name or code) and KEY=VALUE fields. Every
	 * answer is printed. Hangs up on "quit", and after a table unlock.
	 */
	public void payAtTable(BufferedReader input) throws IOException {
		Thread answers = new Thread(() -> {
			try {
				String line;
				while ((line = in.readLine()) != null) {
					DeviceMessage answer = DeviceMessage.parse(line);
					if (answer == null) {
						continue;
					}
					System.out.println("<< " + (answer.get("XML") != null ? answer.get("XML") : line));
					if ("CONF_OK".equals(answer.get("RESULT")) && answer.get("AMOUNT") != null) {
						confirmedAmount = new BigDecimal(answer.get("AMOUNT"));
					}
				}
			} catch (IOException e) {
				// hung up
			}
		});
		answers.setDaemon(true);
		answers.start();
		String line;
		while ((line = input.readLine()) != null && !line.trim().equalsIgnoreCase("quit")) {
			String[] words = line.trim().split("\\s+");
			PATRequestType type = null;
			for (PATRequestType t : PATRequestType.values()) {
				if (t.name().equalsIgnoreCase(words[0]) || String.valueOf(t.getValue()).equals(words[0])) {
					type = t;
				}
			}
			if (type == null) {
				System.out.println("unknown request type: " + words[0]);
				continue;
			}
			DeviceMessage request = new DeviceMessage("PAT").put("TYPE", type.getValue());
			for (int i = 1; i < words.length; i++) {
				int eq = words[i].indexOf('=');
				if (eq > 0) {
					request.put(words[i].substring(0, eq).toUpperCase(), words[i].substring(eq + 1));
				}
			}
			fill(request, type);
			send(request);
			if (type == PATRequestType.TABLE_UNLOCK) {
				pause(500);
				break;
			}
		}
		System.out.println("hanging up");
	}

	/** The fields a terminal adds of its own: its id and currency, and an outcome's details. */
	private void fill(DeviceMessage request, PATRequestType type) {
		Map<String, String> fields = request.getFields();
		fields.putIfAbsent("TID", terminalId);
		fields.putIfAbsent("CURRENCY", "826");
		String amount = confirmedAmount == null ? "0.00" : confirmedAmount.toPlainString();
		if (type == PATRequestType.TRANSACTION_OUTCOME) {
			fields.putIfAbsent("STATUS", "SUCCESS");
			fields.putIfAbsent("AMOUNT", amount);
			fields.putIfAbsent("FINAL", fields.get("AMOUNT"));
			fields.putIfAbsent("AUTHCODE", String.format("%06d", ++authCodes));
			fields.putIfAbsent("PRIVATE", "");
		} else if (type == PATRequestType.SPLIT_SALE_REPORT || type == PATRequestType.TICKET) {
			fields.putIfAbsent("XML", "<" + type.name().toLowerCase() + "><terminal>" + terminalId + "</terminal><amount>"
					+ amount + "</amount></" + type.name().toLowerCase() + ">");
		}
	}
}
