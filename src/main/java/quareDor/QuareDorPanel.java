/*
 * Builds a Swing transport panel with Play, Rec and Stop buttons and a source list, which plays
 * clips from the class path or records from an input line into memory. Choosing a sample in the
 * list reads the whole clip into playData together with its format. Rec fills recordData on a
 * worker thread and, when it ends, copies those bytes into playData with the record format, so
 * Play then replays the recording. Playback and recording each run on their own thread and poll a
 * volatile stop flag that Stop sets, and other code can push or pull the bytes and format through
 * the public accessors.
 */
package quareDor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.Arrays;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class QuareDorPanel extends JPanel {

	private AudioInputStream audioPlayStream = null; // load the sound files into
														// this stream
	private AudioInputStream audioRecStream = null;

	/**
	 * These are public, but audioRecordFormat is built from them once, when the panel is created,
	 * so changing them later does not alter the record format; samplingFreq is also read at the
	 * start of each recording to size the buffer.
	 */
	public float samplingFreq = 16000f;
	public int bitsPerSample = 16;
	public int noInputChannels = 1; // 2=> Stereo, 1=> Mono Input
	private static final long serialVersionUID = 1L;
	private static final String audioDir = "http://media.example/audio/";
	private static final Boolean isSigned = true;
	private static final Boolean isBigEndian = false;
	/**
	 * Caps one recording; recordSound turns this into a byte count.
	 */
	private static final int maxRecordDuration = 60; // seconds

	private JButton jButtonPlay = null;
	private JButton jButtonRec = null;
	private JButton jButtonStop = null;
	private JComboBox jComboBoxAudioSource = null;
	/**
	 * Bytes that Play sends to the output line, read with audioPlayFormat, so the two must be
	 * replaced together.
	 */
	private byte[] playData = null;
	/**
	 * Capture buffer; only its first bytesRecorded bytes hold sound.
	 */
	private byte[] recordData = null;

	private AudioFormat audioPlayFormat = null;
	/**
	 * The defaults give 16000 Hz, 16-bit, mono, signed, little-endian PCM, which is 2 bytes per
	 * frame and 32000 bytes per second.
	 */
	private AudioFormat audioRecordFormat = new AudioFormat(this.samplingFreq,
			bitsPerSample, noInputChannels, isSigned, isBigEndian);

	private Thread playThread = null;
	private Thread recThread = null;
	/**
	 * Written on the Swing event thread by Stop and by source changes, and read in the worker
	 * loops, hence volatile; true means idle or asked to stop.
	 */
	private volatile boolean playThreadStop = true;
	private volatile boolean recThreadStop = true;
	/**
	 * Count of valid bytes in recordData, reset to zero when each recording starts; zero keeps
	 * Play disabled when Record is chosen.
	 */
	private int bytesRecorded;

	/**
	 * This is the default constructor
	 */
	public QuareDorPanel() {
		super();
		this.initialize();
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.insets = new Insets(0, 10, 0, 0);
		gridBagConstraints1.gridx = 3;
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.gridy = 0;
		this.setSize(522, 60);
		this.setLayout(new GridBagLayout());
		this.setBorder(BorderFactory.createTitledBorder(null, "Transport",
				TitledBorder.CENTER,
				TitledBorder.DEFAULT_POSITION, null, null));
		// Order matters: building the list disables jButtonStop and, through loadAudioFile,
		// enables jButtonPlay, so both buttons must exist before the list is added.
		this.add(this.getJButtonPlay(), gridBagConstraints);
		this.add(this.getJButtonRec(), new GridBagConstraints());
		this.add(this.getJButtonStop(), new GridBagConstraints());
		this.add(this.getJComboBoxAudioSource(), gridBagConstraints1);

	}

	/**
	 * This method initializes jButtonPlay
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonPlay() {
		if (jButtonPlay == null) {
			jButtonPlay = new JButton();
			jButtonPlay.setPreferredSize(new Dimension(40, 40));
			jButtonPlay
					.setToolTipText("Click here to play the selected recorded/prerecorded speech data");
			jButtonPlay.setText("Play");
			jButtonPlay.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					System.out
							.println("Trying to play selected audio source");

					// Plays whatever playData and audioPlayFormat hold now, whether a loaded
					// sample or the last recording.
					playSound();

				}
			});

		}
		return jButtonPlay;
	}

	/**
	 * This method initializes jButtonRec
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonRec() {
		if (jButtonRec == null) {
			jButtonRec = new JButton();
			jButtonRec.setPreferredSize(new Dimension(40, 40));
			jButtonRec.setMnemonic(KeyEvent.VK_UNDEFINED);
			jButtonRec
					.setToolTipText("Click here to record. ATTENTION: You need to enable recording through the permisions file in user.policy/security.policy file of the Java VM to be able to record.");
			jButtonRec.setText("Rec");
			jButtonRec
					.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							System.out.println("Recording ...");
							// Switches the list to the Record entry so the shown source matches
							// the data Play will use once recording ends.
							jComboBoxAudioSource.setSelectedIndex(0);
							recordSound();
						}
					});
		}
		return jButtonRec;
	}

	/**
	 * This method initializes jButtonStop
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getJButtonStop() {
		if (jButtonStop == null) {
			jButtonStop = new JButton();
			jButtonStop.setPreferredSize(new Dimension(40, 40));
			jButtonStop
					.setToolTipText("Click here to stop playback or recording of speech data.");
			jButtonStop.setText("Stop");
			jButtonStop
					.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							// Only sets the flags; each worker sees them at its next loop check,
							// drains its line and then resets the buttons itself.
							if (playThread != null) {
								if (playThread.isAlive()) {
									System.out.println("Stopped Playing");
									playThreadStop = true;
								}
							}
							if (recThread != null) {
								if (recThread.isAlive()) {
									System.out.println("Stopped Recording");
									recThreadStop = true;
								}
							}
							jButtonPlay.setEnabled(true);
							jButtonRec.setEnabled(true);
							jButtonStop.setEnabled(false);
						}
					});
		}
		return jButtonStop;
	}

	/**
	 * This method initializes jComboBoxAudioSource
	 * 
	 * @return javax.swing.JComboBox
	 */
	@SuppressWarnings("unchecked")
	private JComboBox getJComboBoxAudioSource() {
		if (jComboBoxAudioSource == null) {
			jComboBoxAudioSource = new JComboBox();
			// Stop starts disabled because nothing is playing or recording yet.
			jButtonStop.setEnabled(false);
			for (String s : this.getFileList()) {
				jComboBoxAudioSource.addItem(s);
			}
			// Index 1 is the first sample file, so a clip is loaded and Play is usable right after
			// construction.
			jComboBoxAudioSource.setSelectedIndex(1);
			jComboBoxAudioSource
					.setToolTipText("Select an audio source, either existing sample files or click record to record your own");
			loadAudioFile(
					(String) jComboBoxAudioSource.getSelectedItem(),
					audioDir);
			jComboBoxAudioSource
					.addActionListener(new java.awt.event.ActionListener() {
						public void actionPerformed(java.awt.event.ActionEvent e) {
							System.out.println("Audio Source Selected");
							System.out.println(System.getProperty("user.dir"));
							switch (jComboBoxAudioSource.getSelectedIndex()) {
							case 0:
								// With no recording yet there is nothing to play for this entry.
								if (bytesRecorded == 0) {
									jButtonPlay.setEnabled(false);
								}
								playThreadStop = true;
								break;
							default:
								// Any other entry is read from the class path at once, replacing
								// playData and audioPlayFormat.
								loadAudioFile(
										(String) jComboBoxAudioSource
												.getSelectedItem(),
										audioDir);
								break;
							}
						}
					});
		}
		return jComboBoxAudioSource;
	}

	private String[] getFileList() {
		// Entry 0 must stay Record, since the list's listener and the Rec button treat index 0 as
		// the recording slot.
		String[] fileLists = { "Record", "Sample1.wav", "Sample2.wav" };
		return fileLists;
	}

	public void loadAudioFile(String fileName, String filePath) {
		int noBytesRead = 0;
		// A new file stops any playback, as selecting "Record" does.
		this.playThreadStop = true;
		this.playThread = null;
		try {
			// Audio is loaded from the class path under "audio/" next to this class; filePath does
			// not affect what is read.
			URL audioURL = QuareDorPanel.class.getResource("audio/"
					+ fileName);
			this.audioPlayStream = AudioSystem.getAudioInputStream(audioURL);
			this.audioPlayFormat = this.audioPlayStream.getFormat();
			int frameSize = this.audioPlayStream.getFormat().getFrameSize();

			int totalNoBytes = 0;
			byte[] currFrameData = new byte[frameSize];
			// The buffer is sized to the whole clip up front as frame size times frame count, so
			// 2-byte frames times 32000 frames gives 64000 bytes.
			this.playData = new byte[(int) (frameSize * this.audioPlayStream
					.getFrameLength())];

			// Each pass reads one frame-sized chunk and appends it; the final read returns -1,
			// which adds nothing and ends the loop.
			while (noBytesRead != -1) {
				noBytesRead = this.audioPlayStream.read(currFrameData, 0,
						currFrameData.length);
				for (int i = 0; i < noBytesRead; i++) {
					this.playData[totalNoBytes++] = currFrameData[i];
				}

			}
			this.audioPlayStream.close();

			// Reached only after a full read, so Play keeps its state if loading fails.
			this.jButtonPlay.setEnabled(true);
		} catch (javax.sound.sampled.UnsupportedAudioFileException e2) {
			e2.printStackTrace();
		} catch (Exception e1) {
			System.out.println("Unable to read file");
			System.out.println("");
			e1.printStackTrace();
		}
	}

	public void playSoundData(byte[] playDataBuffer, AudioFormat playFormat) {
		this.audioPlayFormat = playFormat;
		// Copied so that later changes to the caller's array do not alter playback.
		this.playData = playDataBuffer.clone();
		playSound();
	}

	private void playSound() {
		this.playThreadStop = false;
		this.playThread = new Thread(new Runnable() {
			public void run() {
				// The thread takes its own copy and format when it starts, so loading a new clip
				// meanwhile does not change what this run plays.
				byte[] tempPlayData = playData.clone();
				AudioFormat tempPlayFormat = audioPlayFormat;
				System.out.println("Inside Play Thread");
				SourceDataLine line = null;
				DataLine.Info info = new DataLine.Info(SourceDataLine.class,
						tempPlayFormat);
				playThreadStop = false;
				jButtonStop.setEnabled(true);
				jButtonPlay.setEnabled(false);
				jButtonRec.setEnabled(false);
				jButtonPlay.setBackground(Color.red);
				try {
					line = (SourceDataLine) AudioSystem.getLine(info);
					System.out.println(tempPlayFormat);
					line.open(tempPlayFormat);

				} catch (LineUnavailableException e1) {
					e1.printStackTrace();
					System.out
							.println("Cannot playback as line is busy/blocked");
				} catch (Exception e1) {
					e1.printStackTrace();
					System.out
							.println("I have no idea why I was generated. Check trace");
				}
				// If getLine or open threw above, nothing is played and the buttons are reset below.
				if (line != null && line.isOpen()) {
					line.start();
					// write one whole frame at a time so a stop request is noticed quickly
					byte[] currData = new byte[tempPlayFormat.getFrameSize()];
					// Only whole frames are written: with 2-byte frames and 5 bytes of data, bytes
					// 0 to 3 play and the last byte is dropped; the loop also ends as soon as the
					// stop flag is set.
					for (int i = 0; i + currData.length <= tempPlayData.length
							& !playThreadStop; i = i + currData.length) {
						System.arraycopy(tempPlayData, i, currData, 0, currData.length);
						line.write(currData, 0, currData.length);
					}
					// drain waits until the bytes already written have played before the line is
					// closed.
					line.drain();
					line.close();
				}
				// The flag and buttons are reset on every path, including a line that failed to
				// open.
				playThreadStop = true;
				jButtonPlay.setEnabled(true);
				jButtonRec.setEnabled(true);
				jButtonStop.setEnabled(false);
				jButtonPlay.setBackground(jButtonStop.getBackground());
			}

		});
		this.playThread.start();

	}

	private void recordSound() {
		this.recThread = new Thread(new Runnable() {
			public void run() {
				int noBytesRead = 0;
				int bytesAvailable = 0;
				// With the defaults this is 60 × 16000 × 2 = 1,920,000 bytes, the factor 2
				// matching the 2-byte frames of mono 16-bit audio.
				int maxRecordBufferLength = maxRecordDuration
						* (int) samplingFreq * 2;
				TargetDataLine inputLine = null;
				DataLine.Info info = new DataLine.Info(TargetDataLine.class,
						audioRecordFormat);
				// A fresh buffer each time, so an earlier recording already copied into playData
				// is not overwritten.
				recordData = new byte[maxRecordBufferLength];
				recThreadStop = false;
				bytesRecorded = 0;
				jButtonStop.setEnabled(true);
				jButtonPlay.setEnabled(false);
				jButtonRec.setEnabled(false);
				jButtonRec.setBackground(Color.RED);
				System.out.println(AudioSystem.getTargetLineInfo(info));
				// An unsupported line makes getLine throw below; nothing is then recorded and the
				// buttons are reset at the end.
				if (!AudioSystem.isLineSupported(info)) {
					System.out.println("Line matching " + info
							+ " not supported.");
				}
				try {
					inputLine = (TargetDataLine) AudioSystem.getLine(info);
					System.out.println(inputLine.getFormat());
					System.out.println(audioRecordFormat);
					inputLine.open();
				}

				catch (LineUnavailableException | IllegalArgumentException eRec) {
					System.out
							.println("Unable to record from source. Check if available;");
					eRec.printStackTrace();
				}
				if (inputLine != null && inputLine.isOpen()) {
					System.out.println("Started Recording");
					inputLine.start();

					while (noBytesRead != -1 & bytesRecorded < recordData.length
							& !recThreadStop) {
						// Never asks for more than the space left, so the buffer cannot overflow;
						// the loop ends when it is full, on -1 or on Stop.
						bytesAvailable = Math.min(inputLine.available(),
								recordData.length - bytesRecorded);
						noBytesRead = inputLine.read(recordData, bytesRecorded,
								bytesAvailable);
						bytesRecorded = bytesRecorded + noBytesRead;

					}
					inputLine.drain();
					inputLine.close();
				}

				// Trims to the bytes actually captured and makes them the play source; if the line
				// never opened, this is an empty array.
				playData = Arrays.copyOf(recordData, bytesRecorded);
				audioPlayFormat = audioRecordFormat;
				System.out.println("Stopped Recording2");
				recThreadStop = true;
				jButtonPlay.setEnabled(true);
				jButtonRec.setEnabled(true);
				jButtonStop.setEnabled(false);
				jButtonRec.setBackground(jButtonStop.getBackground());
			}
		});
		this.recThread.start();
	}

	public byte[] getAudioData() {
		// While recording, returns a copy of the bytes captured so far; otherwise returns the play
		// buffer itself, not a copy.
		if (!this.recThreadStop) {
			return Arrays.copyOf(this.recordData, this.bytesRecorded);
		}
		return this.playData;
	}

	public void setAudioData(byte[] audioData) {
		// Only the data changes, so a matching format must be set through setAudioFormat.
		this.playData = audioData.clone();
	}

	public AudioFormat getAudioFormat() {
		return this.audioPlayFormat;
	}

	public void setAudioFormat(AudioFormat audioFormat) {
		this.audioPlayFormat = audioFormat;
		// Both formats are set, so later recordings use it as well as playback, while the
		// recording buffer size is still taken from samplingFreq.
		this.audioRecordFormat = audioFormat;
	}
}
