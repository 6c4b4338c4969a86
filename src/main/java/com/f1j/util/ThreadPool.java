/*
 * Runs submitted tasks on worker threads that share one circular task queue guarded by this
 * object's lock. invokeLater appends a task, grows the queue when it is full, and starts another
 * worker when queued tasks outnumber idle workers and the count is below the maximum. Each worker
 * takes a ticket, then repeatedly takes the head task and runs it outside the lock. A worker exits
 * after waiting WAIT_TIMEOUT ms with nothing queued, or once wakeWorkers has marked its ticket as
 * served.
 */
package com.f1j.util;

public final class ThreadPool extends Obj implements Runnable
{
   int minThreads, maxThreads;
   int threadCount;
   int idleCount;
   int queueHead, queueTail, queueSize;
   long nextTicket, servedTicket;

   Runnable[] tasks = new Runnable[ThreadPool.INITIAL_QUEUE_SIZE]; 
   
   public ThreadPool(int min, int max)
   {
      for( minThreads = min, maxThreads = max; threadCount < min; threadCount++)
         new Thread(this).start();   
   }
   
   synchronized public void invokeLater(Runnable t)
   {
      if(queueSize == tasks.length)
      {
         int i;
         // Doubling unwraps the ring in order: with length 8, head 5 and size 8, slots 5..7 then
         // 0..4 land in 0..7, giving head 0 and tail 8 in a 16-slot array.
         Runnable[] nt = new Runnable[tasks.length*2];
         for( i=0; i<queueSize; i++)
            nt[i] = tasks[(queueHead + i)%tasks.length];
         tasks = nt;
         queueHead = 0;
         queueTail = queueSize;
      }

      tasks[queueTail++] = t;
      if(queueTail == tasks.length)
         queueTail = 0;
      queueSize++;
      
      if(queueSize > idleCount && threadCount < maxThreads)
      {
         new Thread(this).start();
         threadCount++;
      }
         
      notify();
   }
   
   // lets every worker started so far exit at its next check.
   synchronized public void wakeWorkers()
   {
      servedTicket = nextTicket;
   	notifyAll();
   }

   static final int WAIT_TIMEOUT = 2500;
   static final int INITIAL_QUEUE_SIZE = 8;
   
   public void run()
   {
      long startTime, ticket;
      Runnable t;

      startTime = System.currentTimeMillis();
      synchronized(this)
      {
         // Tickets grow from 1, so workers started after a wakeWorkers call get tickets above
         // servedTicket and keep running.
         ticket = ++nextTicket;
      }
      
      for(;;)
      {
         synchronized(this)
         {
            for(;;)
            {
               // the idle timeout counts from each wait.
               startTime = System.currentTimeMillis();
               if(ticket <= servedTicket)
               {
                  threadCount--;
                  return;
               }
               
               idleCount++;
               if(queueSize == 0)
                  try{ wait(WAIT_TIMEOUT); }catch(Throwable t2) {}
               idleCount--;

               if(queueSize == 0)
               {
                  if(System.currentTimeMillis() - startTime >= 
                     ThreadPool.WAIT_TIMEOUT)
                  {
                     threadCount--;
                     return;
                  }                  
                  continue;
               }
                  
               t = tasks[queueHead];
               // Clearing the slot drops the queue's reference to the task.
               tasks[queueHead++] = null;
               if(queueHead == tasks.length)
                  queueHead = 0;
               queueSize--;
               break;
            }
         }
    
         // Running outside the lock lets other workers dequeue meanwhile; a throwing task is
         // ignored and the worker goes on.
         try
         {
            t.run();
         } 
         catch(Throwable t3){}
      }
   }   
}
