package SyteRia;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/**
 * Runs the program on one display thread for the whole test run, answers its JOptionPane dialogs
 * and starts terminal stand-ins as processes of their own.
 */
public class Harness {
	static final long WAIT_MS = 20000;
	static final Display display;
	/** Text of every JOptionPane seen, in order; expectDialog takes from it. */
	private static final BlockingQueue<String> dialogs = new LinkedBlockingQueue<>();
	/** Values to answer the next option dialogs with; a message dialog takes OK. */
	static final ConcurrentLinkedQueue<Integer> answers = new ConcurrentLinkedQueue<>();

	/** The display thread: its body lives outside Harness, which it must not wait on. */
	private static final class DisplayThread extends Thread {
		static final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
		final AtomicReference<Display> created = new AtomicReference<>();

		DisplayThread() {
			super("display");
			setDaemon(true);
		}

		@Override
		public void run() {
			synchronized (created) {
				created.set(Display.getDefault());
				created.notifyAll();
			}
			while (true) {
				try {
					tasks.take().run();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}
	}

	static {
		// AWT opens its own X connection; it does so here, before GTK starts on the display
		// thread, rather than from the dialog answerer while GTK is busy.
		Toolkit.getDefaultToolkit();
		DisplayThread ui = new DisplayThread();
		AtomicReference<Display> created = ui.created;
		ui.start();
		synchronized (created) {
			while (created.get() == null) {
				try {
					created.wait();
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		display = created.get();
		Thread answerer = new Thread(Harness::answerDialogs, "dialog answerer");
		answerer.setDaemon(true);
		answerer.start();
	}

	/**
	 * Answers each JOptionPane once, when the thread that shows it waits in its modal loop. A
	 * dialog that the program shows off the AWT thread and that is hidden before Dialog.show has
	 * entered that loop is left hidden, with show waiting for good.
	 */
	private static void answerDialogs() {
		Set<Window> answered = Collections.newSetFromMap(new IdentityHashMap<>());
		while (true) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && !answered.contains(window)) {
					JOptionPane pane;
					try {
						pane = find(((JDialog) window).getContentPane(), JOptionPane.class);
					} catch (RuntimeException e) {
						continue; // disposed meanwhile
					}
					if (pane == null || !inModalLoop((Dialog) window)) {
						continue;
					}
					answered.add(window);
					Object message = pane.getMessage();
					JTextArea area = message instanceof Component ? find((Component) message, JTextArea.class) : null;
					String text = area != null ? area.getText() : String.valueOf(message);
					System.out.println("dialog: " + text);
					dialogs.add(text);
					Integer answer = answers.poll();
					SwingUtilities.invokeLater(() -> pane.setValue(answer == null ? JOptionPane.OK_OPTION : answer));
				}
			}
			sleep(50);
		}
	}

	/** True once Dialog.show has entered its secondary loop, which a hide then ends. */
	private static boolean inModalLoop(Dialog dialog) {
		Object loop = field(dialog, "secondaryLoop");
		return loop != null && Harness.<AtomicBoolean>field(loop, "keepBlockingEDT").get();
	}

	private static <T> T find(Component component, Class<T> type) {
		if (type.isInstance(component)) {
			return type.cast(component);
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs a main of the program on the display thread; it returns when that main's shell closes. */
	static void runMain(Runnable main) {
		DisplayThread.tasks.add(() -> {
			looping = true;
			try {
				main.run();
			} finally {
				looping = false;
			}
		});
	}

	/** True while a main runs its event loop on the display thread: false once an exception has ended it. */
	static volatile boolean looping;

	/** Starts the program as its main does and waits for its window. */
	static syteria start() {
		syteria.window = null;
		dialogs.clear();
		answers.clear();
		runMain(() -> syteria.main(new String[0]));
		waitFor("the main window", () -> syteria.window != null && syteria.window.shlTestcom != null
				&& ui(syteria.window.shlTestcom::isVisible));
		return syteria.window;
	}

	/** Drops the device, closes every shell and runs what the closed window left queued. */
	static void stop() {
		syteria window = syteria.window;
		Runnable close = () -> {
			if (window != null && window.device != null) {
				window.device.dispose();
				window.device = null;
			}
			for (Shell shell : display.getShells()) {
				shell.dispose();
			}
		};
		display.asyncExec(close);
		CountDownLatch drained = new CountDownLatch(1);
		runMain(() -> {
			close.run();
			for (int i = 0; i < 1000; i++) {
				try {
					if (!display.readAndDispatch()) {
						break;
					}
				} catch (RuntimeException e) {
					// runnables of the closed window that touch its disposed widgets
				}
			}
			drained.countDown();
		});
		await(drained);
	}

	private static void await(CountDownLatch latch) {
		try {
			if (!latch.await(WAIT_MS, TimeUnit.MILLISECONDS)) {
				hung();
			}
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void hung() {
		Thread.getAllStackTraces().forEach((thread, stack) -> {
			if (thread.getName().equals("display")) {
				System.out.println("display thread:");
				for (StackTraceElement frame : stack) {
					System.out.println("\tat " + frame);
				}
			}
		});
		fail("the display thread does not answer");
	}

	/** Runs the work on the display thread while the program's loop runs, and returns its result. */
	static <T> T ui(Supplier<T> work) {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<RuntimeException> failure = new AtomicReference<>();
		CountDownLatch done = new CountDownLatch(1);
		display.asyncExec(() -> {
			try {
				result.set(work.get());
			} catch (RuntimeException e) {
				failure.set(e);
			}
			done.countDown();
		});
		long end = System.currentTimeMillis() + WAIT_MS;
		boolean pumped = false;
		try {
			while (!done.await(100, TimeUnit.MILLISECONDS)) {
				if (!looping && !pumped) {
					// no main's loop runs the work: run the events on the display thread until it is done
					pumped = true;
					DisplayThread.tasks.add(() -> {
						while (done.getCount() > 0) {
							if (!display.readAndDispatch()) {
								display.sleep();
							}
						}
					});
				}
				if (System.currentTimeMillis() > end) {
					hung();
				}
			}
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	static void waitFor(String what, Supplier<Boolean> condition) {
		long end = System.currentTimeMillis() + WAIT_MS;
		while (System.currentTimeMillis() < end) {
			if (Boolean.TRUE.equals(condition.get())) {
				return;
			}
			sleep(100);
		}
		fail("timed out waiting for " + what);
	}

	/** Waits for a dialog whose text contains the given text, passing over others. */
	static String expectDialog(String containing) {
		long end = System.currentTimeMillis() + WAIT_MS;
		try {
			while (System.currentTimeMillis() < end) {
				String text = dialogs.poll(100, TimeUnit.MILLISECONDS);
				if (text != null && text.contains(containing)) {
					return text;
				}
			}
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		fail("no dialog saying " + containing);
		return null;
	}

	/** The dialogs seen and not yet expected, taken from the queue. */
	static List<String> dialogsLeft() {
		List<String> left = new ArrayList<>();
		dialogs.drainTo(left);
		return left;
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return (T) field.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException(name);
	}

	/** The text of a Text field of the main window. */
	static String text(String name) {
		Text text = field(syteria.window, name);
		return ui(text::getText);
	}

	static void setText(String name, String value) {
		Text text = field(syteria.window, name);
		ui(() -> {
			text.setText(value);
			return null;
		});
	}

	/** The first button with this text under the control, the main window by default. */
	static Button button(Control parent, String label) {
		return ui(() -> findButton(parent, label));
	}

	static Button button(String label) {
		return button(syteria.window.shlTestcom, label);
	}

	private static Button findButton(Control control, String label) {
		if (control instanceof Button && ((Button) control).getText().equals(label)) {
			return (Button) control;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				Button found = findButton(child, label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Presses a button as a click does: the mouse down, then the selection. */
	static void click(Widget button) {
		display.asyncExec(() -> {
			button.notifyListeners(SWT.MouseDown, new Event());
			if (!button.isDisposed()) {
				button.notifyListeners(SWT.Selection, new Event());
			}
		});
	}

	static void tick(Button check, boolean on) {
		display.asyncExec(() -> {
			check.setSelection(on);
			check.notifyListeners(SWT.Selection, new Event());
		});
	}

	/** The open shell of this class, waiting for it to appear. */
	static <T extends Shell> T shell(Class<T> type) {
		AtomicReference<T> found = new AtomicReference<>();
		waitFor("a " + type.getSimpleName() + " window", () -> ui(() -> {
			for (Shell shell : display.getShells()) {
				if (type.isInstance(shell) && shell.isVisible()) {
					found.set(type.cast(shell));
					return true;
				}
			}
			return false;
		}));
		return found.get();
	}

	static String status() {
		Label status = field(syteria.window, "lblDisconnected");
		return ui(status::getText);
	}

	static int freePort() {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Starts listening on a free port with the Pay@Table tick as given and answers both dialogs. */
	static int listen(boolean payAtTable) {
		int port = freePort();
		setText("ipPortText", String.valueOf(port));
		if (payAtTable) {
			tick(field(syteria.window, "btnPayTable"), true);
		}
		click(button("Start Listening"));
		expectDialog("IP LISTEN OK");
		expectDialog("IP LISTEN OK");
		waitFor("the listener", () -> ui(() -> syteria.window.device != null && Harness.<Boolean>field(syteria.window, "isConnected")));
		return port;
	}

	/** A terminal stand-in process; its output lines are kept. */
	static class TerminalProcess implements AutoCloseable {
		final Process process;
		final List<String> output = Collections.synchronizedList(new ArrayList<>());
		private final PrintWriter input;

		TerminalProcess(String... args) {
			List<String> command = new ArrayList<>(List.of(
					System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", "-cp",
					System.getProperty("java.class.path"), "terminal.Terminal"));
			command.addAll(List.of(args));
			try {
				process = new ProcessBuilder(command).redirectErrorStream(true).start();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			input = new PrintWriter(process.getOutputStream(), true);
			Thread reader = new Thread(() -> {
				try (BufferedReader lines = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
					String line;
					while ((line = lines.readLine()) != null) {
						System.out.println("terminal: " + line);
						output.add(line);
					}
				} catch (IOException e) {
					// the process ended
				}
			});
			reader.setDaemon(true);
			reader.start();
		}

		/** Types one line on the terminal's standard input (the Pay@Table mode). */
		void type(String line) {
			input.println(line);
		}

		/** Waits for an output line containing the text and returns it. */
		String await(String containing) {
			AtomicReference<String> found = new AtomicReference<>();
			waitFor("the terminal to print " + containing, () -> {
				synchronized (output) {
					for (String line : output) {
						if (line.contains(containing)) {
							found.set(line);
							return true;
						}
					}
				}
				return false;
			});
			return found.get();
		}

		@Override
		public void close() {
			process.destroy();
		}
	}
}
