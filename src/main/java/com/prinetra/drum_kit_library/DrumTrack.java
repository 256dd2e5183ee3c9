/*
 * Records drum hits with timestamps, saves and loads them as text, and replays them on a
 * background thread. startRecord clears the list, and touchDownUI appends events while recording
 * is on; stopRecord then rebases the times to milliseconds from the first hit. saveToFile and
 * loadFromFile use a "Version@N" header followed by one "time@drum name@zone" line per hit, and
 * drums are looked up on the screen by name. play copies the list into a PlayThread, which calls
 * Drum.play with the recorded gaps and posts ON_FINISH_TRACK at the end. Recording, copying and
 * appending share the track's lock.
 */
package com.prinetra.drum_kit_library;

import welritor.dev.EngineCore.Engine;
import welritor.dev.EngineCore.SaveFileManager;
import welritor.dev.EngineCore.TextFile;
import welritor.dev.UIComponents.ScreenToast;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DrumTrack
{
	/**
	 * Written into the header. loadFromFile also reads version 3 files, whose lines have no zone.
	 */
	private static final int SAVE_VERSION = 4;

	// начало приватные поля

	private final List<DrumEvent> track = new ArrayList<>();

	private boolean isRecord = false; // флаг осуществляется запись в данный момент

	private String fileName = ""; // имя файла трека

	private boolean isEmptyFlg = true; // трек пуст

	private boolean isModifiedFlg = false; // флаг модификации трека, в том числе при создании

	private final CommonDrumsScreen screen;

	/**
	 * Non-null from play until stopPlay. It is not cleared when playback ends on its own, so
	 * stopPlay must run before play is called again.
	 */
	private PlayThread playThread;

	/**
	 * Volatile because the play thread reads it after each pass while another thread sets it.
	 */
	private volatile boolean repeat;

	// конец приватные поля

	public DrumTrack(CommonDrumsScreen screen)
	{
		this.screen = screen;
	}

	public void startRecord()
	{
		synchronized (this)
		{
			track.clear();
			isEmptyFlg = true;
			isRecord = true;
		}
	}

	public void stopRecord()
	{
		synchronized (this)
		{
			if (isRecord)
			{
				isRecord = false;

				// An empty recording leaves the track empty and not modified.
				if (!track.isEmpty())
				{
					isEmptyFlg = false;
					isModifiedFlg = true;

					// время первой отбивки
					long start_time = track.get(0).time;

					// сдвигаем ноль координат так, чтобы 0 был в первой отбивке
					// время переводим из нс в мс
					int cnt = track.size();
					for (int i = 0; i < cnt; i++)
					{
						final DrumEvent drumEvent = track.get(i);
						// Example: hits at 5,000,000,000 and 5,250,000,000 ns become 0 and 250 ms.
						drumEvent.time = (long) ((drumEvent.time - start_time) * 0.000001f);
					}
				}
			}
		}
	}

	public void play()
	{
		if (playThread != null)
		{
			throw new RuntimeException("playThread != null");
		}

		playThread = new PlayThread();
		playThread.start();
	}

	public void stopPlay()
	{
		if (playThread != null)
		{
			// The thread checks its interrupt flag before each hit and returns if it is
			// interrupted during a sleep.
			playThread.interrupt();
			playThread = null;
		}
	}

	public void setRepeat(boolean repeat)
	{
		this.repeat = repeat;
	}

	public void saveToFile(String fname)
	{
		// Only a non-empty track with unsaved changes is written; otherwise nothing is written and
		// fileName stays unchanged.
		if (!isEmptyFlg && isModifiedFlg)
		{
			List<String> data = new ArrayList<>();

			// Пишем версию сохраненного
			data.add("Version@" + SAVE_VERSION);

			int cnt = track.size();
			for (int i = 0; i < cnt; i++)
			{
				final DrumEvent event = track.get(i);
				data.add(event.toString());
			}

			TextFile.createTextFile(fname, data);
			isModifiedFlg = false;
			fileName = fname;
		}
	}

	public void loadFromFile(String fname, String short_fname)
	{
		track.clear();
		isEmptyFlg = true;

		List<String> data;

		try
		{
			data = TextFile.readTextFile(fname);
		}
		catch (FileNotFoundException e)
		{
			throw new RuntimeException(e);
		}

		int cnt = data.size();
		// Needs the header plus at least one event line.
		if (cnt < 2)
		{
			// минимум 1 инструмент в треке
			throw new RuntimeException("fname = '" + fname + "' cnt < 2, cnt = " + cnt);
		}

		// проверка версии формата
		int ver = getTrackVersion(fname, data.get(0));

		for (int i = 1; i < cnt; i++)
		{
			String[] arr = data.get(i).split("@");

			// время
			long time;
			try
			{
				time = Long.parseLong(arr[0]);
			}
			catch (NumberFormatException e)
			{
				throw new RuntimeException(
						"fname = '" + fname + "' arr = '" + Arrays.toString(arr) + "'", e);
			}

			// получаем спрайт
			Drum drum;
			try
			{
				drum = screen.getDrum(arr[1]);
			}
			catch (SaveFileManager.DefaultLoader.LoaderObjectNotFoundException e)
			{
				// запись несовместима с текущим набором барабанов
				new ScreenToast().show(screen.getRecordIncompatible() + " drum_name = "
						+ arr[1]);

				// An unknown drum name discards the whole track without throwing and leaves it
				// empty.
				track.clear();
				isEmptyFlg = true;
				return;
			}

			int zone_number;

			if (ver == 3)
			{
				zone_number = 1;
			}
			else
			{
				// после версии 3 в записи есть зона отбивки
				try
				{
					zone_number = Integer.parseInt(arr[2]);
				}
				catch (NumberFormatException e)
				{
					throw new RuntimeException(
							"fname = '" + fname + "' arr = '" + Arrays.toString(arr) + "'", e);
				}
			}

			track.add(new DrumEvent(drum, zone_number, time));
		}

		if (track.isEmpty())
		{
			throw new RuntimeException("fname = '" + fname);
		}

		isEmptyFlg = false;
		isModifiedFlg = false;
		fileName = fname;
		screen.toastLoaded(short_fname);
	}

	private int getTrackVersion(String fname, String s)
	{
		String[] arr = s.split("@");
		if (arr.length != 2)
		{
			throw new RuntimeException(
					"fname = '" + fname + "' arr.length != 2, arr = '" + Arrays.toString(arr) + "'");
		}
		if (!arr[0].equals("Version"))
		{
			throw new RuntimeException(
					"fname = '" + fname + "' !arr[0].equals('Version'), arr = "
							+ Arrays.toString(arr));
		}
		try
		{
			return Integer.parseInt(arr[1]);
		}
		catch (NumberFormatException e)
		{
			throw new RuntimeException(
					"fname = '" + fname + "' arr = " + Arrays.toString(arr), e);
		}
	}

	// начало аксессоры

	public boolean isEmpty()
	{
		return isEmptyFlg;
	}

	public boolean isModified()
	{
		return isModifiedFlg;
	}

	public String getFileName()
	{
		return fileName;
	}

	public void touchDownUI(Drum drum, int zone_number)
	{
		synchronized (this)
		{
			if (isRecord)
			{
				// Raw nanoTime stamp; stopRecord converts it to milliseconds.
				track.add(new DrumEvent(drum, zone_number, System.nanoTime()));
			}
		}
	}

	// конец аксессоры

	// начало внутренние классы

	private static class DrumEvent
	{
		public Drum drum;
		public int zone_number;
		public long time; // при записи в нс, после остановки записи в мс от первой отбивки

		public DrumEvent(Drum drum, int zone_number, long time)
		{
			this.drum = drum;
			this.zone_number = zone_number;
			this.time = time;
		}

		@Override
		public String toString()
		{
			return time + "@" + drum.getName() + "@" + zone_number;
		}
	}

	private class PlayThread extends Thread
	{
		private List<DrumEvent> playBuffer;

		public PlayThread()
		{
			synchronized (DrumTrack.this)
			{
				// Copies the list under the track's lock, so a recording started during playback
				// does not change what is played.
				playBuffer = new ArrayList<>(track);
			}
		}

		@Override
		public void run()
		{
			int cnt = playBuffer.size();
			long drumTime;

			do
			{
				for (int i = 0; i < cnt; i++)
				{
					if (isInterrupted())
					{
						return;
					}

					final DrumEvent drumEvent = playBuffer.get(i);
					drumEvent.drum.play(drumEvent.zone_number);

					// Sleeps for the gap to the next hit; for example, events at 0 and 250 ms give
					// a 250 ms sleep.
					if (i != cnt - 1)
					{
						final DrumEvent nextDrum = playBuffer.get(i + 1);

						drumTime = nextDrum.time - drumEvent.time;
						try
						{
							sleep(drumTime);
						}
						catch (InterruptedException e)
						{
							return;
						}
					}
					else
					{
						// пауза после последней отбивки
						try
						{
							sleep(1000);
						}
						catch (InterruptedException e)
						{
							return;
						}
					}
				}
			} while (DrumTrack.this.repeat);

			// ON_FINISH_TRACK is posted only when playback runs to the end. An interrupted thread
			// returns without posting it.
			Engine.addMsg(Engine.GlMsgType.ON_USER_EVENT, CommonDrumsScreen.ON_FINISH_TRACK, DrumTrack.this);
		}
	}

	// конец внутренние классы
}
