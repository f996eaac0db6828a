/*
 * Two static update methods share one path: take the service id from the form's parameters, look
 * up the SQL statement registered for it in the XML query definitions, bind form values to its
 * placeholders in order, print a copy with the values inlined, and execute it with auto-commit
 * off. On any exception the catch rolls back and rethrows. The finally block then commits and
 * closes the statement and connection on both paths.
 */
package elvolio.biz.common.util;

import elvolio.jaf.common.CParamSet;
import elvolio.jaf.common.CUtil;
import elvolio.jaf.common.ILogger;
import elvolio.jaf.database.IQuery;
import elvolio.jpattern.common.actionform.ComActionForm;
import elvolio.jpattern.common.bean.ComDB;
import elvolio.jpattern.xmlhandler.CXmlParser;

/**
 * Holds only static methods; the private constructor keeps it from being instantiated.
 */
public class PerAgree implements ILogger {
/******************************************************************
    Constructor
 ******************************************************************/

	private PerAgree() {

	}

	/**
	 * Writes the verification flags and remarks for one atcl_no. Returns the affected row count;
	 * a failure in the try block is rolled back and rethrown.
	 */
	public static Integer putAtclVrfyData(ComActionForm form) throws Exception{

		/* 서비스명 분해 */
		CParamSet paramset	  	= form.getParamset();

		ComDB 	db             	= new ComDB();

		// Stays null until createQuery succeeds, so the catch and finally skip rollback, commit
		// and close when the lookup or connection failed first.
		IQuery  query        	= null;

		Object[] s_VECT			= null;
		Object[] t_VECT			= null;
		// The service id is the key for the first XML lookup below.
		String   queryId      	= paramset.getParam("_SERVICE_ID").asString();
		String   ex_queryId   	= null;
		String   query_id     	= null;
		String   queryStmt    	= null;
		int      s_count      	= 0;
		Integer resultUpdate 	= null ;
		
		
		try {				
			// The query-id found for the service id is uppercased, and that uppercased id is the
			// key for the statement lookup. If the lookup returns null, toUpperCase throws before
			// any query exists.
			queryId    	 = ((String) CXmlParser.getQuery(queryId, "query-id")).toUpperCase();

			queryStmt       = (String) CXmlParser.getQuery(queryId, "query-statement");

			query           = db.createQuery();                     // Query Object
			// With auto-commit off, the update stays pending until the commit in finally. On
			// failure the catch rolls it back before that commit runs.
			query.setAutoCommit(false);
			
			query.open();
			query.setSQL(queryStmt);
			
			// Placeholders are 1-based, so the pre-increment binds the first value at 1. The
			// eleven calls must follow the order of the ? marks in the stored statement; atcl_no
			// is the eleventh.
			int i = 0;

			query.setString( ++i,paramset.getParam("atcl_addr_f").asString() );
			query.setString( ++i,paramset.getParam("addr_cf_rmk").asString() ); 
			query.setString( ++i,paramset.getParam("atcl_size_f").asString() ); 
			query.setString( ++i,paramset.getParam("spc_cf_rmk").asString() ); 
			query.setString( ++i,paramset.getParam("atcl_price_f").asString() ); 
			query.setString( ++i,paramset.getParam("prc_cf_rmk").asString() ); 
			query.setString( ++i,paramset.getParam("atcl_who_f").asString() ); 
			query.setString( ++i,paramset.getParam("pss_k_nm").asString() );
			query.setString( ++i,paramset.getParam("pss_k_cf_rmk").asString() ); 
			query.setString( ++i,paramset.getParam("user_id").asString() );
			query.setString( ++i,paramset.getParam("atcl_no").asString() );
			
			
		    // SQL with the bound values filled in, for console output only
		    String sql = queryStmt;
		    // Fills the same eleven values in the same order as the bindings, so the printed text
		    // matches what was bound.
		    sql = CUtil.tradeString(sql, "?", "'"+paramset.getParam("atcl_addr_f").asString()+"'" ) ;
		    sql = CUtil.tradeString(sql, "?", "'"+paramset.getParam("addr_cf_rmk").asString()+"'" ); 
		    sql = CUtil.tradeString(sql, "?", "'"+paramset.getParam("atcl_size_f").asString()+"'" ); 
		    sql = CUtil.tradeString(sql, "?", "'"+paramset.getParam("spc_cf_rmk").asString()+"'" ); 
		    sql = CUtil.tradeString(sql, "?", "'"+paramset.getParam("atcl_price_f").asString()+"'" ); 
		    sql = CUtil.tradeString(sql, "?", "'"+paramset.getParam("prc_cf_rmk").asString()+"'" ); 
		    sql = CUtil.tradeString(sql, "?", "'"+paramset.getParam("atcl_who_f").asString()+"'" ); 
		    sql = CUtil.tradeString(sql, "?", "'"+paramset.getParam("pss_k_nm").asString()+"'" );
		    sql = CUtil.tradeString(sql, "?", "'"+paramset.getParam("pss_k_cf_rmk").asString()+"'" ); 
		    sql = CUtil.tradeString(sql, "?", "'"+paramset.getParam("user_id").asString()+"'" );
		    sql = CUtil.tradeString(sql, "?", "'"+paramset.getParam("atcl_no").asString()+"'" );
		    
		    System.out.println("=========================================================");
		    System.out.println(sql);
		    System.out.println("=========================================================");
			
		    // throwException turns a failed execution into an exception, which the catch below
		    // rolls back and rethrows.
		    resultUpdate = query.exec().getINT().throwException().toInteger();
			
		} catch (Exception e) {
			// Undoes the pending update before the exception leaves the method; the finally block
			// still runs afterwards.
			if (query != null) query.rollback() ;
			e.printStackTrace();
			System.out.println("[Exception] "+e.getMessage() );
			throw e;
		}
		finally {
			// The finally block runs on success and on failure. On success this commit is what
			// persists the update.
			if (query != null) query.sqlClose();
			if (query != null) query.commit();
			db.close();
			if (query != null) query.close();
		}
		// The row count from the execution. A failure never reaches here because the catch
		// rethrows.
		return resultUpdate;

	}

	/**
	 * 정보동의입력
	 * @param form
	 * @return
	 * @throws Exception
	 */
	public static Integer putPerAgreeData(ComActionForm form) throws Exception{

		/* 서비스명 분해 */
		CParamSet paramset	 	= form.getParamset();

		// The connection holder is created before the try, so the finally block always closes it.
		ComDB 	db             	= new ComDB();

		IQuery  query        	= null;

		
		Object[] s_VECT			= null;
		Object[] t_VECT			= null;
		String   queryId      	= paramset.getParam("_SERVICE_ID").asString();
		String   ex_queryId   	= null;
		String   query_id     	= null;
		String   queryStmt   	= null;
		int      s_count      	= 0;
		Integer resultUpdate 	= null ;
		
		
		try {				
			// Same two-step lookup as in putAtclVrfyData: service id to query-id, uppercased, then
			// query-id to statement.
			queryId    	 	= ((String) CXmlParser.getQuery(queryId, "query-id")).toUpperCase();

			queryStmt       = (String) CXmlParser.getQuery(queryId, "query-statement");
		
			query           = db.createQuery();                     // Query Object
			query.setAutoCommit(false);
			
			query.open();
			query.setSQL(queryStmt);
			

			// Four placeholders in order: msg_check, info_agm_rmk, user_id, atcl_no. The stored
			// statement's ? marks must match this order.
			int i = 0;

			query.setString( ++i,paramset.getParam("msg_check").asString() );
			query.setString( ++i,paramset.getParam("info_agm_rmk").asString() ); 
			query.setString( ++i,paramset.getParam("user_id").asString() ); 
			query.setString( ++i,paramset.getParam("atcl_no").asString() ); 
			
			
		    // SQL with the bound values filled in, for console output only
		    String sql = queryStmt;
		    // Inlines the same four values in binding order for the console copy; the executed
		    // statement uses the bound values.
		    sql = CUtil.tradeString(sql, "?", "'"+paramset.getParam("msg_check").asString()+"'" ) ;
		    sql = CUtil.tradeString(sql, "?", "'"+paramset.getParam("info_agm_rmk").asString()+"'" ); 
		    sql = CUtil.tradeString(sql, "?", "'"+paramset.getParam("user_id").asString()+"'" ); 
		    sql = CUtil.tradeString(sql, "?", "'"+paramset.getParam("atcl_no").asString()+"'" ); 
		    
		    System.out.println("=========================================================");
		    System.out.println(sql);
		    System.out.println("=========================================================");
			
		    // As in putAtclVrfyData, a failure here is rolled back and rethrown to the caller.
		    resultUpdate = query.exec().getINT().throwException().toInteger();
			
		} catch (Exception e) {
			// Rolls back only if the query object was created; the exception is rethrown after
			// logging.
			if (query != null) query.rollback() ;
			e.printStackTrace();
			System.out.println("[Exception] "+e.getMessage() );
			throw e;
		}
		finally {
			// Closes in the same order as putAtclVrfyData: statement, commit, connection holder,
			// then the query object.
			if (query != null) query.sqlClose();
			if (query != null) query.commit();
			db.close();
			if (query != null) query.close();
		}
		return resultUpdate;

	}
	
	
}
