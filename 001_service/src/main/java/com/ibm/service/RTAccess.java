/*
 * Exposes a real-time measurement session service over HTTP, where the rqstType parameter picks
 * one of five actions: create a session, subscribe, unsubscribe some measurements, unsubscribe
 * all, or send a heartbeat. handleRequest sends each request to a private handler. Each handler
 * talks to an RTAccessSession through a fresh RTAccessUtil and turns the outcome or any exception
 * into a String. handleRequest then writes that String back as a Java-serialized object. Session
 * creation returns a numeric handle, which the other four handlers parse back from the sessionID
 * parameter to find the session.
 */
package com.ibm.service;

import com.ibm.iif.ims.adapt.config.RsmConfig;
import com.ibm.iif.ims.adapt.rt.dto.CurrentValueRequestDto;
import com.ibm.iif.ims.adapt.rt.dto.CurrentValueRequestDtoList;
import com.ibm.iif.rtaccess.adapter.RTAccessSession;
import com.ibm.iif.rtaccess.adapter.RTAccessUtil;
import com.ibm.swservices.exception.EventPropagatorException;
import com.ibm.swservices.exception.InvalidInactiveTimeIntervalException;
import com.ibm.swservices.exception.InvalidRequestException;
import com.ibm.swservices.exception.SessionTimeoutException;
import com.ibm.swservices.exception.TransientException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.ejb.CreateException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Holds no per-client state in its fields, so concurrent requests share only the logger and the
 * constants; all session state sits behind RTAccessUtil.
 */
public class RTAccess extends HttpServlet implements Servlet {
   protected Logger m_log = Logger.getLogger(this.getClass().getName());
   private static final long serialVersionUID = -5659330680909986501L;
   public static final String sucessfulResponse = "Successful";   
   /**
    * These request names are compared to rqstType ignoring case, so "SUBSCRIBEDATA" selects the
    * same handler as "subscribeData".
    */
   public static final String subscribeRequest = "subscribeData";
   public static final String unsubscribeRequest = "unsubscribeData";
   public static final String unsubscribeAllRequest = "unsubscribeAllData";
   public static final String sendHeartbeatRequest = "sendHeartbeat";
   public static final String createSessionRequest = "createSession";
   

   protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {   	
      this.handleRequest(req, resp);
   }

   protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
      this.handleRequest(req, resp);
   }

   /**
    * A missing rqstType becomes "" so equalsIgnoreCase cannot hit a null receiver. A type matching
    * no constant leaves obj null, and the client then receives a serialized null reference rather
    * than a String.
    */
   protected void handleRequest(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

      String reqType = req.getParameter("rqstType");     
      Object obj = null;
      if (reqType == null) {
    	  reqType = "";
      }
      
      if (reqType.equalsIgnoreCase(RTAccess.subscribeRequest)){
    	  obj = handleSubscribeRequest(req);
      }
      else
      if (reqType.equalsIgnoreCase(RTAccess.unsubscribeRequest)){
    	  obj = handleUnsubscribeRequest(req);
    	  
      }else
      if (reqType.equalsIgnoreCase(RTAccess.unsubscribeAllRequest)){
    	  obj = handleUnsubscribeAllRequest(req);
    	  
      }else
      if (reqType.equalsIgnoreCase(RTAccess.sendHeartbeatRequest)){
    	  obj = handleSendHeartbeatRequest(req);
    	  
      }else
      if (reqType.equalsIgnoreCase(RTAccess.createSessionRequest)){
    	  obj = handleCreateSessionRequest(req);
    	  
      }      

      // write the Object over on the stream
      // handle back to the client
      ByteArrayOutputStream byteOutstream = new ByteArrayOutputStream();
      // The reply body is Java serialization bytes, not plain text, so the client must read it
      // with an ObjectInputStream. It is built in memory first so the full byte array exists
      // before anything reaches the servlet stream.
      ObjectOutputStream objOutStream = new ObjectOutputStream(byteOutstream);
      
      objOutStream.writeObject(obj);
      objOutStream.flush();
      // Closing the ObjectOutputStream drains its internal block buffer into byteOutstream, and
      // toByteArray below is taken only after this so no trailing bytes are lost.
      objOutStream.close();
      byteOutstream.close();

      ServletOutputStream outServletStr = resp.getOutputStream();
      outServletStr.write(byteOutstream.toByteArray());
      
      outServletStr.flush();
      

   }

   /**
    * Any parse failure maps to -1, including a null parameter, for which Long.parseLong throws
    * NumberFormatException. For example, "42" gives 42 while "abc", "" or null give -1. The -1 is
    * passed on unchanged to getRTAccessSession.
    */
   private long getSessionId(String sessionStr){
	   long sessionId = -1;
       try {
         sessionId = Long.parseLong(sessionStr);                        
      } catch (Exception e) { 
         sessionId = -1;                        
      } 	   
	   return sessionId;
   }
   
   private Object handleSubscribeRequest(HttpServletRequest req){
	   
	   String result = null; 
	   String sessionIDStr = req.getParameter("sessionID");
	   long sessionId = this.getSessionId(sessionIDStr);
		 
	   String subInstancesStr = req.getParameter("measurements");
	   // A null measurements parameter yields an empty list instead of a NullPointerException.
	   // StringTokenizer skips empty tokens, so "a,,b" produces just "a" and "b".
	   StringTokenizer st = new StringTokenizer(subInstancesStr == null ? "" : subInstancesStr, ",");
	   
	   CurrentValueRequestDtoList valReqDtoList = new CurrentValueRequestDtoList();
	   CurrentValueRequestDto valReqDto;
	   
	   while (st.hasMoreTokens()){
		   valReqDto = new CurrentValueRequestDto();     
		   valReqDto.setInstance(st.nextToken());
		   // Every instance is paired with the same property name, read from RsmConfig under
		   // "measurementValue", and flagged for asynchronous updates.
		   valReqDto.setProperty(RsmConfig.getRsmProperty("measurementValue"));
		   valReqDto.setAysncUpdate(true);
		   valReqDtoList.addCurrentValueRequestDto(valReqDto);
	   }
	   
      RTAccessUtil session = new RTAccessUtil();

      try {
         RTAccessSession rtAccessSession = session.getRTAccessSession(sessionId);
         CurrentValueRequestDtoList currentValueRequestDtoList = new CurrentValueRequestDtoList();

         // Add items to be monitored; failed items are collected in the second list.
         if (rtAccessSession.subscribe(valReqDtoList, currentValueRequestDtoList)) {
	         if (currentValueRequestDtoList.size() != 0) {
	            String tmpResult = "Error:";
	            // Joins the failed instance names with commas and no trailing separator, logging
	            // each one. Failures "a" and "b" give "Error:a,b", since the comma is added only
	            // while count is below size - 1.
	            for (int count = 0; count < currentValueRequestDtoList.size(); count++) {
	               CurrentValueRequestDto currentValueRequestDto = currentValueRequestDtoList.getCurrentValueRequestDto(count);
	               tmpResult += currentValueRequestDto.getInstance();
	               if (count < currentValueRequestDtoList.size() - 1) {
	                  tmpResult += ",";
	               }
	               m_log.severe("Subscribe Error for " + currentValueRequestDto.getInstance());
	            }
	            result = tmpResult;
	         } else {
	            result = "Successful";
	         }
         } else {
            // The raw parameter is used here, so a request with no measurements yields
            // "Error:null".
            result = "Error:" + subInstancesStr;
         }
      } catch (SessionTimeoutException e) {
          m_log.severe("Exception handling SubscribeRequest" + e.toString());
          result = "Exception:SessionTimeoutException - " + e.toString();  
	  }catch (InvalidRequestException e){
          m_log.severe("Exception handling SubscribeRequest" + e.toString());
          result = "Exception:InvalidRequestException - " + e.toString();	         
      }catch (TransientException e){
          m_log.severe("Exception handling SubscribeRequest" + e.toString());
          result = "Exception:" + e.toString();  
      }catch (RemoteException e){
          m_log.severe("Exception handling SubscribeRequest" + e.toString());
          result = "Exception:" + e.toString();          
      }catch (Exception e){
          m_log.severe("Exception handling SubscribeRequest" + e.toString());
          result = "Exception:" + e.toString(); 
      }

      m_log.fine("handleObjectRequest subscribeRequest: " + result);
      
      return result;	   
   }
   
   /**
    * Builds the same instance list as subscribe, so removal can match the entries it added.
    * "Successful" is returned whenever deleteSubscribedItems throws nothing, because this method
    * reports no per-item failures.
    */
   private Object handleUnsubscribeRequest(HttpServletRequest req){
	   
	   String sessionIDStr = req.getParameter("sessionID");
	   long sessionId = this.getSessionId(sessionIDStr);	     	 
	   String subInstancesStr = req.getParameter("measurements");
	   StringTokenizer st = new StringTokenizer(subInstancesStr == null ? "" : subInstancesStr, ",");
	   
	   CurrentValueRequestDtoList valReqDtoList = new CurrentValueRequestDtoList();
	   CurrentValueRequestDto valReqDto;
	   
	   while (st.hasMoreTokens()){
		   valReqDto = new CurrentValueRequestDto();     
		   valReqDto.setInstance(st.nextToken());
		   valReqDto.setProperty(RsmConfig.getRsmProperty("measurementValue"));
		   valReqDto.setAysncUpdate(true);
		   valReqDtoList.addCurrentValueRequestDto(valReqDto);
	   }
	   
	   String result = null; 
	   RTAccessUtil session = new RTAccessUtil();
	    
		try {
			RTAccessSession rtAccessSession = session.getRTAccessSession(sessionId);
			rtAccessSession.deleteSubscribedItems(valReqDtoList);
			result = "Successful";
		} catch (SessionTimeoutException e) {
	        m_log.severe("Exception handling UnsubscribeRequest" + e.toString());
	        result = "Exception:SessionTimeoutException - " + e.toString();	         
		} catch (RemoteException e) {
	        m_log.severe("Exception handling UnsubscribeRequest" + e.toString());
	        result = "Exception:" + e.toString();	         
		} catch (Exception e){
	        m_log.severe("Exception handling UnsubscribeRequest" + e.toString());
	        result = "Exception:" + e.toString(); 
	    }
 
        m_log.fine("handleObjectRequest unsubscribeRequest: " + result);

		return result;
	   
   }
   
   /**
    * Needs only sessionID and drops every subscription on that session through unSubscribe,
    * whatever measurements were named before.
    */
   private Object handleUnsubscribeAllRequest(HttpServletRequest req){

	   String sessionIDStr = req.getParameter("sessionID");
	   long sessionId = this.getSessionId(sessionIDStr);	     	 

	   
	   String result = null; 
	   RTAccessUtil session = new RTAccessUtil();
	    
		try {
			RTAccessSession rtAccessSession = session.getRTAccessSession(sessionId);
			rtAccessSession.unSubscribe();
			result = "Successful";
		} catch (SessionTimeoutException e) {
	        m_log.severe("Exception handling UnsubscribeAllRequest" + e.toString());
	        result = "Exception:SessionTimeoutException - " + e.toString();	         
		} catch (RemoteException e) {
	        m_log.severe("Exception handling UnsubscribeAllRequest" + e.toString());
	        result = "Exception:" + e.toString();	         
		} catch (Exception e){
	        m_log.severe("Exception handling UnsubscribeAllRequest" + e.toString());
	        result = "Exception:" + e.toString(); 
	    }
 
        m_log.fine("handleObjectRequest unsubscribeAllRequest: " + result);

		return result;
	   
   }  
   
   /**
    * Refreshes the session through sendHeartBeat. The reply is "Successful" unless the session
    * lookup or the heartbeat throws, for example with SessionTimeoutException.
    */
   private Object handleSendHeartbeatRequest(HttpServletRequest req){

	   String sessionIDStr = req.getParameter("sessionID");
	   long sessionId = this.getSessionId(sessionIDStr);	     	 

	   
	   String result = null; 
	   RTAccessUtil session = new RTAccessUtil();
	    
		try {
			RTAccessSession rtAccessSession = session.getRTAccessSession(sessionId);
			rtAccessSession.sendHeartBeat();
			result = "Successful";
		} catch (SessionTimeoutException e) {
	        m_log.severe("Exception handling SendHeartbeatRequest" + e.toString());
	        result = "Exception:SessionTimeoutException - " + e.toString();	         
		} catch (RemoteException e) {
	        m_log.severe("Exception handling SendHeartbeatRequest" + e.toString());
	        result = "Exception:" + e.toString();	         
		} catch (Exception e){
	        m_log.severe("Exception handling SendHeartbeatRequest" + e.toString());
	        result = "Exception:" + e.toString(); 
	    }
 
        m_log.fine("handleObjectRequest sendHeartbeatRequest: " + result);

		return result;
	   
   }     
   
   private Object handleCreateSessionRequest(HttpServletRequest req){
	   
	   // The prefix parameter is passed to createRTAccessSession as its source argument unchanged
	   // and may be null; clientInfo falls back to a fixed label when missing or empty.
	   String source = req.getParameter("prefix");
	   String clientInfo = req.getParameter("clientInfo");
	   
	   if(clientInfo == null || clientInfo.isEmpty()){
		   clientInfo = "Visulization Default";
	   }
	    
	   
	   String result = null; 
       Hashtable<String, String> props = new Hashtable<String, String>();
       InitialContext ctx;
       try {
    	   // An empty Hashtable gives the InitialContext no explicit properties, so naming
    	   // settings come from the runtime's default environment.
    	   ctx = new InitialContext(props);
    	   RTAccessUtil session = new RTAccessUtil();
    	   
    	   // 60000 ms is the inactivity limit handed to the new session, which
    	   // createRTAccessSession may reject with InvalidInactiveTimeIntervalException.
    	   long inactiveTimeUnit = 60000; //Time it out after 1 min 
    	   RTAccessSession rtAccessSession = session.createRTAccessSession(inactiveTimeUnit,
    				   clientInfo, source, ctx, true);
    	   
    	   // The handle is returned as decimal text, for example 123 becomes "123", which
    	   // getSessionId parses back when it comes in as sessionID. Any failure instead yields an
    	   // "Exception:" string, and the client tells the two apart by content.
    	   result = Long.toString(rtAccessSession.getSessionHandle()); 
	    } catch (NamingException e) {
	       m_log.severe("Exception handling CreateSessionRequest" + e.toString());
	       result = "Exception:" + e.toString();         
	    } catch (RemoteException e) {
		  m_log.severe("Exception handling CreateSessionRequest" + e.toString());
	      result = "Exception:" + e.toString();          
	    } catch (TransientException e) {
	      m_log.severe("Exception handling CreateSessionRequest" + e.toString());
	      result = "Exception:" + e.toString();          
		} catch (CreateException e) {
	      m_log.severe("Exception handling CreateSessionRequest" + e.toString());
	      result = "Exception:" + e.toString();          
	    } catch (EventPropagatorException e) {
	       m_log.severe("Exception handling CreateSessionRequest" + e.toString());
	       result = "Exception:" + e.toString();           
	    } catch (InvalidInactiveTimeIntervalException e) {
	       m_log.severe("Exception handling CreateSessionRequest" + e.toString());
	       result = "Exception:" + e.toString();           
	    } catch (Exception e) {
	       m_log.severe("Exception handling CreateSessionRequest" + e.toString());
	       result = "Exception:" + e.toString();          
	    }
        m_log.fine("handleObjectRequest createSessionRequest: " + result);

		return result;
	   
   }

}
