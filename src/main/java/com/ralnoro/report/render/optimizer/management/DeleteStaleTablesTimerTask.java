package com.ralnoro.report.render.optimizer.management;

import com.ralnoro.report.render.RendererLogger;

import java.util.TimerTask;

/**
 * DeleteStaleTablesTimerTask
 * 
 * which deletes aged query cache tables
 * as it is scheduled by a worker thread.
 */
public final class DeleteStaleTablesTimerTask extends TimerTask
{
	/**
	 * _eventReciever, the query cache implementation
	 */
	private DeleteStaleTableRecieverInterface _eventReciever = null;

	/**
	 * Create the DeleteStaleTablesTimerTask
	 * 
	 * @param eventReciever
	 * Query Cache implementation
	 */
	public DeleteStaleTablesTimerTask(DeleteStaleTableRecieverInterface eventReciever)
	{
		_eventReciever = eventReciever;
	}

	/**
	 * Method run, called by worker thread
	 */
	@Override
	public void run()
	{
		logMsg(RB.getStringResource("DeleteStaleTablesTimerTask.run.start.logging.txt"));

		// Only RuntimeException is caught, which keeps it from leaving run(); an exception
		// escaping a java.util.Timer task stops that timer's thread and cancels its later runs.
		try
		{
			_eventReciever.deleteStaleTables();
		}
		catch (RuntimeException e)
		{
			logMsg(RB.getStringResource("DeleteStaleTablesTimerTask.run.UnexpectedException.logging.txt"));
			logExc(e);
		}

		// The end message is logged whether the delete succeeded or not.
		logMsg(RB.getStringResource("DeleteStaleTablesTimerTask.run.end.logging.txt"));
	}

	/**
	 * Method logMsg
	 * 
	 * @param message
	 * Message to be logged
	 */
	private void logMsg(String message)
	{
		RendererLogger.debug(message, getClass());
	}

	/**
	 * Method logExc
	 * 
	 * @param e
	 * exception to be logged
	 */
	private void logExc(RuntimeException e)
	{
		RendererLogger.debug(e.getMessage(), getClass(), e);
	}
}
