/*
 * Keeps a process-wide queue of reachable server URLs, fed by one daemon thread that periodically
 * probes each configured URL with TestBusinessSend. The first constructor call starts that thread
 * with its own config, and later instances share the static queue, counter map and thread. Each
 * probe round records the result in a per-URL ConnectionInfo and removes or re-adds the URL once
 * its failure or success run reaches the limit. getAvailableUrls copies the queue and falls back
 * to the full configured list when the queue is empty, while removeUrl lets callers drop a URL
 * outside the probe cycle.
 */
package cn.com.talvevo.new_vstk.algorithm.probe;

import cn.com.talvevo.new_vstk.config.NewConfig;
import cn.com.talvevo.new_vstk.log.JITLog;
import cn.com.talvevo.new_vstk.log.JITLogFactory;
import cn.com.talvevo.new_vstk.utils.SystemProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class HttpHealthProbe implements HealthProbe {
	private static JITLog logger = JITLogFactory.getLog(HttpHealthProbe.class);
	/**
	 * LinkedBlockingQueue lets the probe thread, removeUrl and readers add, remove and iterate
	 * concurrently.
	 */
	public static BlockingQueue<String> availableUrls = new LinkedBlockingQueue<String>();
	private static ConcurrentMap<String, ConnectionInfo> connectionMap = new ConcurrentHashMap<String, ConnectionInfo>();
	/**
	 * With both limits at 1, a single failed probe drops a URL and a single success brings it
	 * back.
	 */
	public static final int addLimitNum = 1;
	private static int removeLimitNum = 1;
	private static HttpProbeThread httpProbeTask;
	private NewConfig config;
	private static Lock lock = new ReentrantLock();
	private List<String> availableUrlsStatic = new ArrayList<String>();

	public HttpHealthProbe(NewConfig config) {
		this.config = config;
		List<String> configUrlList = arr2List(config.getServerUrlArr());
		// Skips URLs already queued, so another instance with the same config adds no duplicates.
		configUrlList.removeAll(availableUrls);
		availableUrls.addAll(configUrlList);

		// Double-checked start means only the first instance creates the probe thread, so later
		// configs get no thread of their own; as a daemon, the thread does not keep the JVM alive.
		if (httpProbeTask == null) {
			synchronized (HttpHealthProbe.class) {
				if (httpProbeTask == null) {
					httpProbeTask = new HttpProbeThread(config);
					Thread thread = new Thread(httpProbeTask);
					thread.setDaemon(true);
					thread.start();
				}
			}
		}
	}

	private List<String> arr2List(String[] urls) {
		List<String> list = new ArrayList<String>();
		if (urls != null && urls.length > 0) {
			String[] copiedUrls = copyArray(urls);
			for (String string : copiedUrls) {
				list.add(string);
			}
			return list;
		}
		return list;
	}

	public static void removeUrl(String url) {
		lock.lock();
		// Never removes the last entry: with one URL left, the queue is kept as it is.
		if (availableUrls.size() > 1) {
			availableUrls.remove(url);
			logger.info("http probe failed,romove " + url);
		}
		lock.unlock();
	}

	@Override
	public List<String> getAvailableUrls() {
		// Returns a snapshot that later probe changes do not alter; an empty queue falls back to
		// every configured URL rather than none.
		availableUrlsStatic = new ArrayList<String>(availableUrls);
		if (availableUrlsStatic.size() <= 0) {
			availableUrlsStatic = new ArrayList<String>(Arrays.asList(config.getServerUrlArr()));
		}
		return availableUrlsStatic;

	}

	class HttpProbeThread implements Runnable {
		private JITLog logger = JITLogFactory.getLog(HttpProbeThread.class);
		private List<TestBusinessSend> testSendList = new ArrayList<TestBusinessSend>();
		public NewConfig config;
		private String urlArr[];

		public HttpProbeThread(NewConfig config) {
			this.config = config;
		}

		/**
		 * Stores the array so run can detect a config change by comparing arrays.
		 */
		private void initTestSendList(String[] urlArr) {
			this.urlArr = urlArr;
			testSendList.clear();
			for (String url : urlArr) {
				testSendList.add(new TestBusinessSend(url));
			}
		}

		/**
		 * Rereads the config each round; on an empty config it waits and retries, or exits when
		 * probing is off.
		 */
		public void run() {
			while (true) {
				String newUrlsArr[] = config.getServerUrlArr();
				if (newUrlsArr == null || newUrlsArr.length <= 0) {
					logger.error("dynamic config send urls is null");
					if (!SystemProperties.needConnectionProbe) {
						return;
					}
					sleep(SystemProperties.probeIntervalTime);
					continue;
				}
				// urlArr is null on the first pass, so the first round always clears the queue and
				// builds senders; a changed config also empties the queue, after which URLs return
				// only as their probes succeed.
				boolean sameUrls = Arrays.equals(newUrlsArr, urlArr);
				if (!sameUrls) {
					availableUrls.clear();
					initTestSendList(newUrlsArr);
				}
				// When probing is off, the thread exits after the first setup with the queue
				// cleared, so getAvailableUrls falls back to the configured list.
				if (!SystemProperties.needConnectionProbe) {
					return;
				}

				logger.debug("begin to http probe,probe url num is " + urlArr.length);

				probeUrls();

				logger.debug("connection probe finished,the available urls:" + availableUrls.size());
				logger.debug("----------------------------------------------------------------------");
				sleep(SystemProperties.probeIntervalTime);

			}
		}

		private void probeUrls() {
			for (TestBusinessSend testSend : testSendList) {
				String url = testSend.getUrl();
				// Counters are created on first use per URL and kept across config changes.
				ConnectionInfo info = connectionMap.get(url);

				if (info == null) {
					info = new ConnectionInfo(url);
					connectionMap.put(url, info);
				}
				boolean send = testSend.send();
				if (send) {
					info.increamAvailableNum();
					info.clearUnavailableNum();
				} else {
					info.increamUnavailableNum();
					info.clearAvailableNum();
				}

				// Example: a queued URL whose probe fails reaches an unavailable count of 1, which
				// meets removeLimitNum, so it is removed and both counters reset; a later success
				// gives an available count of 1 and re-adds it.
				boolean contains = availableUrls.contains(url);
				if (contains && info.getUnavailableProbeNum() >= removeLimitNum) {
					// remove
					logger.info("http probe failed,romove " + url);
					availableUrls.remove(url);
					logger.info("available urls is " + list2String(availableUrls));
					info.clearAvailableNum();
					info.clearUnavailableNum();
					// Skips the add check for a URL that was just removed.
					continue;
				}

				if (!contains && info.getAvailableProbeNum() >= addLimitNum) {
					// add url
					logger.info("http probe resume,add " + url);
					availableUrls.add(url);
					logger.info("available urls is " + list2String(availableUrls));
					info.clearUnavailableNum();
					info.clearAvailableNum();
				}

			}
		}

		/**
		 * Renders the queue as, for example, [a,b] by dropping the trailing comma before the
		 * closing bracket.
		 */
		private String list2String(Queue<String> list) {
			if (list == null || list.size() <= 0) {
				return "[]";
			}
			StringBuffer sb = new StringBuffer("[");
			for (String string : list) {
				sb.append(string).append(",");
			}
			sb.deleteCharAt(sb.length() - 1).append("]");
			return sb.toString();
		}

		/**
		 * Interruption is swallowed, so the probe loop keeps running.
		 */
		private void sleep(long time) {
			try {
				Thread.sleep(time);
			} catch (InterruptedException e) {

			}
		}

	}

	/**
	 * 复制一个数组（单元素数组返回空数组）
	 * 
	 * @param src
	 * @return 新数组
	 */
	public static String[] copyArray(String[] src) {
		if (src == null) {
			return null;
		}
		if (src.length == 1) {
			return new String[0];
		}
		int len = src.length;
		String[] target = new String[len];
		for (int i = 0; i < len; i++) {
			target[i] = src[i];
		}
		return target;
	}
}
