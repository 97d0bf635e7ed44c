/*
 * Keeps a short history of sent messages in a TreeMap keyed by message id, so entries stay in
 * ascending id order. addLog records the command and send time, putReplyTime later stamps the
 * reply time on the same id, and getAllLogs renders the kept entries as text lines.
 */
package net.dorlevik.driverlanzou.service;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import net.dorlevik.driverlanzou.utils.DateUtil;

/**
 * 客户端消息发送 触发事件 日志记录(记录20条)
 */
public class LogService {

	private static LogService instance;
	
	private Map<Integer, LogBean> logs;
	
	public class LogBean {
		private String cmd;
		private String sendTime;
		private String replyTime;
		
		public LogBean() {
		}
		
		@Override
		public String toString() {
			StringBuilder resultSb = new StringBuilder();
			resultSb.append(cmd).append(",");
			resultSb.append(sendTime).append(",");
			resultSb.append(replyTime == null ? "none" : replyTime);
			return resultSb.toString();
		}

		public String getCmd() {
			return cmd;
		}

		public void setCmd(String cmd) {
			this.cmd = cmd;
		}

		public String getSendTime() {
			return sendTime;
		}

		public void setSendTime(String sendTime) {
			this.sendTime = sendTime;
		}

		public String getReplyTime() {
			return replyTime;
		}

		public void setReplyTime(String replyTime) {
			this.replyTime = replyTime;
		}
		
	}
	
	private LogService() {
		logs = new TreeMap<Integer, LogService.LogBean>();
	}

	public static LogService getInstance() {
		if(instance == null) {
			instance = new LogService();
		}
		return instance;
	}
	
	/**
	 * 记录一条发送日志，超过20条时移除消息号最小的一条
	 */
	public void addLog(String cmd, int msgId) {
		LogBean logBean = new LogBean();
		logBean.setCmd(cmd);
		logBean.setSendTime(DateUtil.getTimeShort());
		// A repeated msgId replaces the earlier entry, so the count does not grow.
		logs.put(msgId, logBean);
		if(logs.size() > 20) {
			// The first key is the smallest id, so eviction drops the lowest id, which is the
			// entry just added when its id is the lowest.
			Iterator<Integer> iterator = logs.keySet().iterator();
			if (iterator.hasNext()) {
				logs.remove(iterator.next());
			}
		}
	}
	
	public void putReplyTime(int msgId) {
		LogBean myLogBean = logs.get(msgId);
		// Replies for ids already evicted or never logged are ignored.
		if(myLogBean != null) {
			myLogBean.setReplyTime(DateUtil.getTimeShort());
		}
	}
	
	public String[] getAllLogs() {
		String[] result = new String[logs.size()];
		LogBean[] logBeans = logs.values().toArray(new LogBean[0]);
		for(int i=0; i<result.length; i++) {
			result[i] = logBeans[i].toString();
		}
		return result;
	}
}
