/*
 * Performs the batch insert for AnalyticEventDaoImpl.writeRows. It opens a transaction on the
 * DAO's database, writes every event through the shared insert adapter, then commits. The array is
 * therefore stored all or nothing.
 */
package io.tormera.sdk;

import io.tormera.sdk.internal.storage.database.StorableAnalyticEvent;

import java.util.concurrent.Callable;

import kotlin.Unit;

public class InsertEventsCallable2 implements Callable<Object> {
  public final StorableAnalyticEvent[] events;

  public final AnalyticEventDaoImpl dao;

  public InsertEventsCallable2(final AnalyticEventDaoImpl dao,
      final StorableAnalyticEvent[] events) {
    this.dao = dao;
    this.events = events;
  }

  @Override
  public Object call() throws Exception {
    dao.database.beginTransaction();
    try {
      dao.insertAdapter.insert(events);
      dao.database.setTransactionSuccessful();
      return Unit.INSTANCE;
    } finally {
      dao.database.endTransaction();
    }
  }
}
