/*
 * Shows a progress dialog driven by a Swing timer rather than by real progress. start raises the
 * bar by one every delay milliseconds, up to 98; complete jumps it to 99; close stops the timer
 * and hides the dialog. The range is 0 to 100 and the value never reaches 100, so the dialog does
 * not close by itself: close must be called, and only after start has created the timer.
 */
package com.welrozo.xngreditor.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class TimedProgressMonitor extends ProgressMonitor
{
	private int progress = 0;
	private int delay = -1;
	
	private Timer timer = null;
	private Thread worker = null;

	private String note = null;
	
	public TimedProgressMonitor( Component component, String note, String message, int delay)
	{
		// ProgressMonitor takes the message before the note, the reverse of this constructor's
		// parameter order.
		super( component, message, note, 0, 100);
		
		this.note = note;		
		this.delay = delay;
	}

	public void start()
	{
		// the event thread is never interrupted, only a worker thread that started the monitor
		worker = SwingUtilities.isEventDispatchThread() ? null : Thread.currentThread();
		
		progress = 0;
		
		timer = new Timer( delay, new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{	
				if ( isCanceled())
				{
					// Cancelling interrupts the worker thread that called start and marks progress complete.
					if ( worker != null)
					{
						worker.interrupt();
					}
					complete();
				}
				else
				{				
					// Holds at 98 so that only complete moves the bar further. With a 100 ms
					// delay, the bar reaches 98 after about 9.8 seconds.
					if ( progress != 98)
					{
						progress++;
					}
					
					setProgress( progress);
				}
			}
		});

		timer.start();
	}

	public void complete()
	{
		progress = 99;
		setProgress( progress);
	}

	public void close()
	{
		timer.stop();
		timer = null;
		
		super.close();
	}
}
