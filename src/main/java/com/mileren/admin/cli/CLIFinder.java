package com.mileren.admin.cli;

import com.mileren.admin.cli.utils.CLISecurityRepository;
import com.mileren.admin.cli.utils.CLISecurityUtils;
import com.mileren.grid.security.Credentials;
import com.torvelio.core.IJSpace;
import com.torvelio.core.IJSpaceContainer;
import com.torvelio.core.NoSuchNameException;
import com.torvelio.core.SecurityContext;
import com.torvelio.core.admin.IRemoteJSpaceAdmin;
import com.torvelio.core.client.FinderException;
import com.torvelio.core.client.IDirectSpaceProxy;
import com.torvelio.core.client.SpaceFinder;
import com.torvelio.core.client.SpaceURL;
import com.torvelio.core.client.SpaceURLParser;
import com.torvelio.core.cluster.ClusterMemberInfo;
import com.torvelio.core.cluster.ClusterPolicy;
import com.torvelio.core.cluster.MirrorServiceConfig;
import com.torvelio.kernel.JSpaceUtilities;
import com.torvelio.lookup.entry.ClusterName;
import com.torvelio.lookup.entry.ContainerName;
import com.torvelio.lookup.entry.HostName;
import com.torvelio.lookup.entry.State;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.jini.core.entry.Entry;
import net.jini.core.lookup.ServiceID;
import net.jini.core.lookup.ServiceItem;
import net.jini.id.ReferentUuid;
import net.jini.id.Uuid;
import net.jini.lookup.entry.Name;

/**
 * <code>CLIFinder</code> is a utilities class that uses
 * <code>MileRen Finder Utility</code> to locate and
 * get space references. 
 *
 */
public class CLIFinder
{
	protected static final Logger _logger = Logger.getLogger("com.mileren.admin.cli");
	
	/**
	 * Static initializers run in textual order, and LOCALHOST_NAME below has no initializer, so
	 * the value assigned here is kept. If the local host cannot be resolved, the failure is only
	 * logged and LOCALHOST_NAME stays null.
	 */
	static 
	{
		try 
		{
			LOCALHOST_NAME = InetAddress.getLocalHost().getHostName();
		} 
		catch (Exception e) 
		{
			if(_logger.isLoggable(Level.SEVERE))
			{
				_logger.log(Level.SEVERE, e.toString(), e);
			}
		}
	}
	
	/**
	 * Set once by the static block above; null when host resolution failed.
	 * createHostNameAttribute substitutes it for "localhost".
	 */
	public static String LOCALHOST_NAME;
	
	/**
	 * Retrieves a working space reference out of space finder URL.
	 * The finder space URL retrieves the first service/space
	 * that matches the query. 
	 * <p>
	 * If <code>includeSecuredSpace</code>=true, the finder
	 * retrieves back the first space matching the query whether 
	 * it is secured space or not. Otherwise, it searches for any 
	 * accessible space. 
	 * If <code>username</code> and <code>password</code> parameters 
	 * are not null, the finder attempts to log into the accessible 
	 * secured space.
	 * <p>
	 * For simplicity, if no space is found matching the query the 
	 * returned object value is null.
	 *
	 * @param finderSpaceURL the query to located the first
	 *        space/service matching it.
	 * @param spaceState the space state to search. 
	 * @param includeSecuredSpace indicate whether to include
	 *        secured spaces in the lookup process.
	 * @return retrieves the first space service matching the 
	 *		  query or the first accessible space the user 
	 *		  has logged into.
	 * @exception FinderException the finderSpaceURL is illegal.
	 * @exception RemoteException an error accessing
	 *        the user provided finder space URL.
	 * @exception NoSuchNameException if the space has been 
	 *        disconnected or shut-down.
	 */
	public static Object find(SpaceURL finderSpaceURL, int spaceState, boolean includeSecuredSpace, 
				String userName, String password) 
		throws RemoteException, FinderException, NoSuchNameException
	{
		String protocolName = finderSpaceURL.getProtocol();
		
		// Protocol names are compared with their trailing colon, and only "jini:" and "rmi:" are
		// handled. Any other protocol makes this method return null.
		if (protocolName.equals("jini:")) 
		{	
			// get space name out of the space finder URL
			// If its not provided we search for containers 
			// matching the given container URL instead.
			String spaceName = finderSpaceURL.getSpaceName();
			// With a space name, the lookup is for spaces. Without one, the URL is treated as a
			// container URL and the container proxy is returned instead of a space.
			if(spaceName != null)
			{
				String containerName = finderSpaceURL.getContainerName();
				String hostName = finderSpaceURL.getHost();
				ServiceItem[] foundServiceItems = findSpacesByJini(
															containerName, 
															spaceName, 
															hostName,
															spaceState,
															includeSecuredSpace,
															userName,
															password);
		
				if (foundServiceItems == null || foundServiceItems.length == 0)
					return null;
		
				// Only the first match is returned, even when several spaces match the URL.
				return foundServiceItems[0].service;		
			}
			
			// Try to find a container out of the given space finder URL
			ServiceItem[] foundServiceItems = findContainerServicesByJini(finderSpaceURL);
			
			// findContainerServicesByJini returns null rather than an empty array when nothing
			// matches, so [0] below is safe.
			if (foundServiceItems == null)
				return null;
				
			// if secured spaces are excluded or the user has provided user/
			// password to authenticate with, get one of the spaces inside the
			// container and check if its secured and if so whether the caller
			// can log into it
			if (includeSecuredSpace == false || (userName != null && password != null))
			{
				// Only the first space of the first container is probed. Its security decides
				// access for the whole container.
				IJSpaceContainer container = (IJSpaceContainer) foundServiceItems[0].service;
				String[] spaceNames = container.getSpaceNames();
				// An empty container is returned without any security check.
				if(spaceNames.length > 0)
				{
					IJSpace space = container.getSpace(spaceNames[0]);
					if(space.isSecured() && 
							!loginToSecuredSpace(space, userName, password))
						return null;
				}
			}
			
			return foundServiceItems[0].service;	
		} 
		else if (protocolName.equals("rmi:")) 
		{			
			Object obj = SpaceFinder.find(finderSpaceURL);

			if (obj instanceof IJSpace) 
			{
				// If user provided a secured space as the finder space URL and 
				// the includeSecuredSpace is false. Check if this space is secured
				// and the caller has permission to access it.
				IJSpace spaceProxy = (IJSpace) obj;
				// Unlike the jini branch, supplied credentials alone do not trigger a login here.
				// Only excluding secured spaces does.
				if(includeSecuredSpace == false && 
						spaceProxy.isSecured() == true)
				{
					if(!loginToSecuredSpace(spaceProxy, userName, password))
						return null;
				}
					
				// The state check assumes the proxy is an IDirectSpaceProxy whose remote space is
				// an IRemoteJSpaceAdmin.
				IRemoteJSpaceAdmin remoteSpaceAdmin = 
					(IRemoteJSpaceAdmin) ((IDirectSpaceProxy) obj).getRemoteJSpace(); 

				// A negative spaceState disables the state filter. A state mismatch yields null,
				// not an exception.
				if (spaceState >= 0 && remoteSpaceAdmin.getState() != spaceState)
					obj = null;
			}

			return obj;
		}
		else
		{
			return null;
		}
	}				
	
	/**
	 * Finds all the space services in the MileRen cluster.
	 * If <code>includeSecuredSpaces</code>=false then the returned
	 * space services are only in-secured spaces. Otherwise, the returned
	 * space services may be either secured or insecured spaces depends
	 * on whether a login to such a space has been done before or not. 
	 *
	 * @param includeSecuredSpaces indicate whether to include
	 *		  secured spaces in the returned result.
	 * @return retrieve all the space services in the cluster
	 * 		   depends on and the arguments specified by the caller.
	 */
	public static ServiceItem[] findAllSpaceServices(boolean includeSecuredSpaces, 
			String userName, String password)
	{
		ServiceItem[] serviceItems = 
			GS.getServiceFinder().findSpaces(null, null);

		// Filtering happens when secured spaces are excluded or credentials were supplied.
		// Unsecured spaces always pass, because loginToSecuredSpace returns true for them.
		if(includeSecuredSpaces == false || 
				(userName != null && password != null))
		{
			List<ServiceItem> resultList = new ArrayList<ServiceItem>();
			for (int i = 0; i < serviceItems.length; i++) 
			{
				IJSpace space = (IJSpace) serviceItems[i].service;
				if(loginToSecuredSpace(
						space, userName, password))
				{
					resultList.add(serviceItems[i]);
				}
			}
	
			serviceItems = new ServiceItem[resultList.size()];
			resultList.toArray(serviceItems);
		}

		return serviceItems;
	}

	/**
	 * Finds the space services in the MileRen cluster. Each space service
	 * register its space proxy with reference to IRemoteJSpaceAdmin admin object.
	 * If spaceState is negative no space state test will be performed else
	 * all the registered space proxy at the MileRen lookup services must have
	 * the same space state as specified by the caller.
	 * If <code>includeSecuredSpaces</code>=false then the returned
	 * space services are only in-secured spaces. Otherwise, the returned
	 * space services may be either secured or insecured spaces depends
	 * on whether a login to such a space has been done before or not. 
	 *
	 * @param spaceState the test space match is by its state. 
	 * @param includeSecuredSpaces indicate whether to include
	 *		  secured spaces in the returned result.
	 * @return retrieve all the space services in the cluster
	 * 		   depends on the specified spaceState and the arguments
	 *         specified by the caller.
	 */
	public static ServiceItem[] findSpaceServices(int spaceState, boolean includeSecuredSpaces, 
			String userName, String password)
	{
		Entry[] entriesArray = null;
		// With a negative spaceState no State template is sent, so spaces in any state are
		// returned.
		if (spaceState >= 0)
		{
			entriesArray = new Entry[1];
			State state = new State(spaceState);
			entriesArray[0] = state;
		}

		ServiceItem[] serviceItems = GS.getServiceFinder().findSpaces(null, entriesArray);

		if(includeSecuredSpaces == false || 
				(userName != null && password != null))
		{
			List<ServiceItem> resultList = new ArrayList<ServiceItem>();
			for (int i = 0; i < serviceItems.length; i++) 
			{
				IJSpace space = (IJSpace) serviceItems[i].service;
				if(loginToSecuredSpace(
						space, userName, password))
				{
					resultList.add(serviceItems[i]);
				}
			}
	
			serviceItems = new ServiceItem[resultList.size()];
			resultList.toArray(serviceItems);
		}

		return serviceItems;
	}
	
	/**
	 * Retrieves a working space reference out of space finder URL.
	 * The finder space URL retrieves the first service/space
	 * that matches the query. If spaceState is negative no 
	 * space state test will be performed else the retrieved matched 
	 * space proxy must have the same space state as specified by the
	 * caller.
	 * For simplicity, if no space is found matching the query the 
	 * returned object value is null.
	 * 
	 * @param finderURL the query to located the first
	 *        space/service matching it.
	 * @param spaceState the space state to search.
	 * @param includeSecuredSpaces indicate whether to include
	 *        secured spaces in the lookup process.
	 * @return retrieves the first space service matching 
	 *		   the query and the given parameters.
	 * @exception FinderException the finderSpaceURL is illegal.
	 * @exception RemoteException an error accessing
	 *        the user provided finder space URL.
	 */
	public static ServiceItem[] findSpaceServices(String finderURL, int spaceState, boolean includeSecuredSpaces, 
			String userName, String password)
		throws RemoteException, FinderException
	{
		SpaceURL spaceURL = null;
		try 
		{
			// A malformed URL is reported as a FinderException so callers handle a single
			// exception type.
			spaceURL = SpaceURLParser.parseURL(finderURL);
		} 
		catch (MalformedURLException e) 
		{
			throw new FinderException(e.toString());
		}
		
	    String protocolName = spaceURL.getProtocol();
		
		if (protocolName.equals("jini:")) 
		{			
			String containerName = spaceURL.getContainerName();
			String spaceName = spaceURL.getSpaceName();
			String hostName = spaceURL.getHost();

			ServiceItem[] serviceItems = findSpacesByJini(
														containerName, 
														spaceName, 
														hostName,
														spaceState,
														includeSecuredSpaces,
														userName,
														password);
			
			// An empty jini result is printed and turned into null, so callers see null rather
			// than an empty array.
			if(serviceItems.length == 0)
			{
				if(hostName != null)
				{ 
					System.out.println(
						"Space '" + spaceName + "' under container '" + 
						containerName + "' that running on host '" + hostName + 
						"' was not found."); 
				}
				else
				{
					System.out.println(
						"Space '" + spaceName + "' under container '" + 
						containerName + "' was not found."); 
				}
				return null;
			}

			return serviceItems;
		}
		else if (protocolName.equals("rmi:")) 
		{
			IJSpace space = (IJSpace) SpaceFinder.find(finderURL);
			if((includeSecuredSpaces == false || 
					(userName != null && password != null)))
			{
				if(space.isSecured() == true)
				{
					if(!loginToSecuredSpace(space, userName, password))
						return null;
				}
			}
			
			// The rmi branch returns at most one item, wrapped by createSpaceServiceItem with the
			// proxy's own name.
			if (space != null && (spaceState < 0 ||
				(spaceState >= 0 &&
				((IRemoteJSpaceAdmin) ((IDirectSpaceProxy) space).getRemoteJSpace()).getState() == spaceState))) 
			{	
				ServiceItem serviceItem = createSpaceServiceItem(space, null);
				return new ServiceItem[]{serviceItem};
			}
		}

		// Reached for an unknown protocol and for an rmi space failing the state test.
		return null;
	}

	public static ServiceItem[] findSpacesByJini(String containerName, String spaceName, String hostName,
			int spaceState, boolean includeSecuredSpaces, 
			String userName, String password) 
	{
		// Each criterion is optional: an empty value or "*" adds no template entry and so matches
		// everything for that attribute.
		List<Entry> entriesList = new ArrayList<Entry>(3);

		if (!JSpaceUtilities.isEmpty(containerName) && 
				!"*".equals(containerName))
			entriesList.add(new ContainerName(containerName));
			
		if (!JSpaceUtilities.isEmpty(spaceName) && 
				!"*".equals(spaceName))
			entriesList.add(new Name(spaceName));
				
		if (!JSpaceUtilities.isEmpty(hostName) && 
				!"*".equals(hostName))
			entriesList.add(createHostNameAttribute(hostName));
				
		// State is matched by template only when spaceState is non-negative, for example 0, and
		// never when it is -1.
		if (spaceState >= 0) 
			entriesList.add(new State(spaceState));

		Entry[] entriesArray = new Entry[entriesList.size()];
		entriesArray = entriesList.toArray(entriesArray);
				
		ServiceItem[] serviceItems = 
			GS.getServiceFinder().findSpaces(null, entriesArray);

		if(includeSecuredSpaces == false || 
				(userName != null && password != null))
		{
			List<ServiceItem> resultList = new ArrayList<ServiceItem>();
			for (int i = 0; i < serviceItems.length; i++) 
			{
				IJSpace space = (IJSpace) serviceItems[i].service;
				if(loginToSecuredSpace(
						space, userName, password))
				{
					resultList.add(serviceItems[i]);
				}
			}
	
			serviceItems = new ServiceItem[resultList.size()];
			resultList.toArray(serviceItems);
		}
		
		return serviceItems;
	}
	
	/**
	 * Looks up the container services matching the container name and
	 * host of the given space URL.
	 * 
	 * @param spaceURL the URL holding the container name and host to search by.
	 * @return the service items found, or null if none was found.
	 * @exception FinderException there is a problem accessing the GS Finder utility.
	 */
	private static ServiceItem[] findContainerServicesByJini(SpaceURL spaceURL) 
		throws FinderException 
	{
		String containerName = spaceURL.getContainerName();
		String hostName = spaceURL.getHost();
		List<Entry> entriesList = new ArrayList<Entry>(2);

		// The container is matched by its Name attribute, whereas space lookups use ContainerName
		// for the container.
		if (!JSpaceUtilities.isEmpty(containerName) && 
				!"*".equals(containerName))
			entriesList.add(new Name(containerName));

		if (!JSpaceUtilities.isEmpty(hostName) && 
				!"*".equals(hostName))
			entriesList.add(createHostNameAttribute(hostName));

		Entry[] entriesArray = new Entry[entriesList.size()];
		entriesArray = entriesList.toArray(entriesArray);

		// lookup the grid for the requested container.
		ServiceItem[] serviceItems = GS.getServiceFinder().find(null, entriesArray);

		// Returns null, not an empty array, when nothing matches. find relies on that.
		if (serviceItems.length == 0) 
		{
			System.out.println("Container '" + containerName + "' running on host '" + hostName + "' was not found.");
			return null;
		}
		
		return serviceItems;
	}
	
	/**
	 * Finds a cluster member space services use the given cluster name.
	 * The spaceState param is not used for filtering the result.
	 * 
	 * @param clusterName the clusterName to search for.
	 * @param spaceState the space state (not used for filtering).
	 * @return all the cluster member proxies.
	 */
	public static ServiceItem[] findClusterMembers(String clusterName, int spaceState, 
			String userName, String password)
		throws RemoteException
	{
		ClusterName clusterNameAttr = new ClusterName(clusterName);
		Entry[] entriesArray = new Entry[1];
		entriesArray[0] = clusterNameAttr;

		// lookup the grid for all the space services matches the given cluster name
		ServiceItem[] clusterMembers = 
				GS.getServiceFinder().findSpaces(null, entriesArray);
		
		// Only the first member is used both to log in and to fetch the cluster policy. If that
		// login fails, the raw lookup result is returned without the mirror service. spaceState is
		// not applied.
		if(clusterMembers.length > 0)
		{
			IJSpace spaceProxy = (IJSpace) clusterMembers[0].service;
			
			if(loginToSecuredSpace(spaceProxy, userName, password))
			{
				IRemoteJSpaceAdmin spaceAdmin = (IRemoteJSpaceAdmin) spaceProxy.getAdmin();
				ClusterPolicy clusterPolicy = spaceAdmin.getClusterPolicy();
				clusterMembers = getAllClusterMembers(clusterPolicy, clusterMembers);
			}
		}
		
		return clusterMembers;
	}
	
	/**
	 * Finds all the cluster members info from ClusterPolicy object as specified
	 * by the clusterPolicy param use the given space state as filter.
	 * 
	 * @param clusterPolicy a ClusterPolicy object which contains all the cluster 
	 * 		  members details.
	 * @param spaceState The space state the search and filter should
	 *		  be based on. If -1 is specified no space state test will
	 *		  performed, otherwise the matched space proxies should
	 *		  also have the same space state.
	 * @return all the cluster members proxies.
	 */
	public static ServiceItem[] findClusterMembers(ClusterPolicy clusterPolicy, int spaceState) 
	{
		Set<ClusterMemberInfo> clusterMembersSet =
				getClusterMembersInfo(clusterPolicy); 

		// get the protocol type of the cluster members, 
		// could be either Jini or RMI URL protocol.
		String protocolName = "jini:"; // default
		Iterator<ClusterMemberInfo> iterator = clusterMembersSet.iterator();
		// The protocol of an arbitrary first member is taken for the whole cluster, so
		// mixed-protocol clusters are handled as if all used that protocol.
		if(iterator.hasNext())
		{
			ClusterMemberInfo clusterMemberInfo = iterator.next();
			SpaceURL memberURL = clusterMemberInfo.memberURL;
			protocolName = memberURL.getProtocol();
		}

		ServiceItem[] clusterMembers = null;
		
		if (protocolName.equals("jini:"))
		{
			// get the cluster name to search by - all the cluster members are 
			// running under the same cluster so one name is enough.
			String clusterName = clusterPolicy.m_ClusterName;
			ClusterName clusterNameEntry = new ClusterName(clusterName);
			
			// One slot for the cluster name plus one for State only when spaceState is
			// non-negative, e.g. -1 gives 1 entry and 2 gives 2.
			Entry[] entriesArray = new Entry[spaceState < 0 ? 1 : 2];
			entriesArray[0] = clusterNameEntry;
			
			if (spaceState >= 0)
			{
				State state = new State(spaceState);
				entriesArray[1] = state;
			}
			
			// lookup the grid for all the space services matches the given cluster and state
			clusterMembers = GS.getServiceFinder().findSpaces(null, entriesArray);
			
			clusterMembers = getAllClusterMembers(clusterPolicy, clusterMembers);
		}
		else if (protocolName.equals("rmi:"))
		{
			iterator = clusterMembersSet.iterator();
			List<ServiceItem> resultList = new ArrayList<ServiceItem>(clusterMembersSet.size());
			
			// Each member is looked up separately. A failing member is reported and skipped, so
			// one unreachable member does not abort the listing.
			while (iterator.hasNext()) 
			{
				ClusterMemberInfo clusterMemberInfo = iterator.next();
				SpaceURL memberURL = clusterMemberInfo.memberURL;
				try 
				{
					IJSpace spaceProxy = (IJSpace) SpaceFinder.find(memberURL);

					// Members in another state are skipped, not reported.
					if (spaceState >= 0 && ((IRemoteJSpaceAdmin) ((IDirectSpaceProxy) spaceProxy).getRemoteJSpace())
							.getState() != spaceState)
						continue;
					
					ServiceItem spaceItem = createSpaceServiceItem(spaceProxy, null);

					resultList.add(spaceItem);
				} 
				catch (Exception e) 
				{
					System.out.println("Failed to find space cluster member:" + memberURL);
					_logger.log(Level.SEVERE, e.toString(), e);
				}
			}

			clusterMembers = resultList.toArray(new ServiceItem[resultList.size()]);
		}
		
		// Stays null for a member protocol other than jini or rmi.
		return clusterMembers;
	}
	
	/**
	 * When replication defines a mirror service, the mirror items are appended after the cluster
	 * members. Otherwise the array is returned unchanged.
	 */
	private static ServiceItem[] getAllClusterMembers(ClusterPolicy clusterPolicy, ServiceItem[] clusterMembers) 
	{
		if (clusterPolicy.getReplicationPolicy() != null &&
				clusterPolicy.getReplicationPolicy().getMirrorServiceConfig() != null)
		{
			MirrorServiceConfig mirrorServiceConfig = clusterPolicy.getReplicationPolicy().getMirrorServiceConfig();	
			ServiceItem[] mirrorClusterMember = findMirrorService(mirrorServiceConfig);
			
			// Example: 4 members and 1 mirror give a 5-element array, with the mirror at index 4.
			ServiceItem[] resultsArray = new ServiceItem[clusterMembers.length + mirrorClusterMember.length];
			System.arraycopy(clusterMembers, 0, resultsArray, 0, clusterMembers.length);
			System.arraycopy(mirrorClusterMember, 0, resultsArray, clusterMembers.length, mirrorClusterMember.length);
			
			clusterMembers = resultsArray;
		}

		return clusterMembers;
	}
	
	private static ServiceItem[] findMirrorService(MirrorServiceConfig mirrorServiceConfig)
	{
		String mirrorSpaceName = mirrorServiceConfig.serviceURL.getSpaceName();
		String mirrorContainerName = mirrorServiceConfig.serviceURL.getContainerName();

		return findMirrorService(mirrorSpaceName, mirrorContainerName);
	}
	
	/**
	 * The mirror is matched by both its space name and its container name.
	 */
	private static ServiceItem[] findMirrorService(String mirrorSpaceName, String mirrorContainerName)
	{
		Name spaceNameAttr = new Name(mirrorSpaceName);
		ContainerName containerNameAttr = new ContainerName(mirrorContainerName);
		
		Entry[] entriesArray = new Entry[2];
		entriesArray[0] = spaceNameAttr;
		entriesArray[1] = containerNameAttr;
		
		return GS.getServiceFinder().findSpaces(null, entriesArray);
	}
	
	/**
	 * Retrieve all the cluster members space proxies for a given
	 * clusterPolicy field. The spaceState filters all the 
	 * clustered space proxies that matches the given space state.
	 * If spaceState is negative no space state test will 
	 * be performed otherwise the retrieved proxies must have the 
	 * same space state as specified by the caller in order to 
	 * appear in the returned result. <code>userName</code> and 
	 * <code>password</code> represents the credential to authenticate
	 * with in order to get reference to any of the 
	 * <code>IRemoteJSpaceAdmin</code> proxies representing the members.
	 *
	 * @param clusterPolicy a ClusterPolicy object which contains all the cluster 
	 * 		  members details.
	 * @param spaceState the sapce state to query the matching proxies.
	 * @return all the cluster members proxies.
	 * @throws RemoteException 
	 */
	public static Map<String, IJSpace> getClusterMembersSpaceProxies(ClusterPolicy clusterPolicy, int spaceState, 
			String userName, String password)
		throws RemoteException, FinderException, NoSuchNameException
	{
		Set<ClusterMemberInfo> clusterMembersSet =
				getClusterMembersInfo(clusterPolicy);

		int listSize = clusterMembersSet.size();
		Map<String, IJSpace> spaceProxiesMap = new HashMap<String, IJSpace>(listSize);

		// includeSecuredSpace is passed as true, so secured members are returned whenever the
		// given or cached credentials allow it. Members that are not found are left out of the
		// map.
		for (ClusterMemberInfo clusterMemberInfo: clusterMembersSet)
		{
			IJSpace spaceProxy = 
				(IJSpace) find(clusterMemberInfo.memberURL,
						spaceState, true, userName, password);

			if (spaceProxy != null)
			{
				// Keyed by member name; a repeated member name keeps only the last proxy.
				spaceProxiesMap.put(clusterMemberInfo.memberName, spaceProxy);
			}
		}

		return spaceProxiesMap;
	}

	/**
	 * Get ClusterPolicy object and return a set of ClusterMemberInfo
	 * that representing each cluster member.
	 * 
	 * @param clusterPolicy all cluster members details.
	 * @return a set of <code>ClusterMemberInfo</code> that represents every
	 * cluster member as specified by the clusterPolicy.
	 */
	public static Set<ClusterMemberInfo> getClusterMembersInfo(ClusterPolicy clusterPolicy) 
	{
		return JSpaceUtilities.getClusterMembersInfoSet(clusterPolicy);
	}
	
	/**
	 * Create a ServiceItem object base on a given space proxy. 
	 * Optionally spaceName param can be provided in case the space 
	 * proxy does not hold the name (ex. space service in offline mode). 
	 * 
	 * @param spaceProxy a proxy to the space.
	 * @param spaceName optionally can be provide in case space proxy 
	 * 		  does not hold the name (ex. space service in offline mode).
	 * @return an ServiceItem object that wraps the proxy and attaches the 
	 * 		  space name as a Name attribute.
	 */
	public static ServiceItem createSpaceServiceItem(IJSpace spaceProxy, String spaceName) 
	{
		// if spaceName is not provided we get the name from the proxy space
		if (spaceName == null)
			spaceName = spaceProxy.getName();
			
		Entry[] attrSet = new Entry[1];
		Entry nameEntry = new Name(spaceName);
		attrSet[0] = nameEntry;
			
		// The ServiceID is null because the item is built locally rather than obtained from a
		// lookup service.
		return new ServiceItem(null, spaceProxy, attrSet);
	}

	/**
	 * Attempts to login into secured based on the system properties:
	 * "com.gs.security.userid" and "com.gs.security.password".
	 * If failed to login based on this parameters than the credential
	 * object that was used to be the last successful login into the
	 * space will be used. If explicit username/password provided by
	 * the user these parameters will take precedence over any other 
	 * option.
	 * @param spaceProxy a proxy to the space.
	 * @param userNameParam user name for authentication.
	 * @param passwordParam password for authentication.
	 * @return true for a successful operation, otherwise false
	 */
	public static boolean loginToSecuredSpace(IJSpace spaceProxy, 
			String userNameParam, String passwordParam) 
	{
		// check if user/password system properties were provided
		String userName = System.getProperty("com.gs.security.userid");
		String password = System.getProperty("com.gs.security.password");
		
		// Unsecured spaces count as a successful login without touching any credentials.
		boolean isSecuredSpace = spaceProxy.isSecured();
		
		if (isSecuredSpace == false)
			return true;

		// The system properties are tried first. The explicit parameters are used only when those
		// properties are missing or logging in with them fails.
		if (userName != null && password != null)
		{
			SecurityContext securityContext = new SecurityContext(userName, password);

			try
			{
				spaceProxy.setSecurityContext(securityContext);
				// getAdmin serves as the access probe. Any exception from it, or from the logging
				// below, falls through to the fallback in the catch block.
				spaceProxy.getAdmin();
			
				if (_logger.isLoggable(Level.INFO)) 
				{
					String containerName = spaceProxy.getContainer().getName();
					String spaceName = spaceProxy.getName();
					
					_logger.log(Level.INFO, "Login to secured space \"" + 
							JSpaceUtilities.createFullSpaceName(containerName, spaceName) + "\" was performed successfully.");
				}

				// add credentials as properties to be used later on authenticating with
				// other GS tools
				ServiceID serviceID = getSpaceServiceID(spaceProxy);
				// Stored under the space's ServiceID so later tools can reuse the login for this
				// service.
				CLISecurityRepository.getInstance().addLoginDetailsFoSecuredService(serviceID, userName, password);
				return true;
			}
			catch(Exception e)
			{
				// try to login with the last successful credentials the user logged with
				ServiceID serviceID = getSpaceServiceID(spaceProxy);

				Credentials credentials  = null;
				// When either parameter is empty, cached credentials for this service are used
				// instead of a fresh login.
				if (JSpaceUtilities.isEmpty(userNameParam, true) || JSpaceUtilities.isEmpty(passwordParam, true))
					credentials = CLISecurityRepository.getInstance().getSecuredSpaceCredentials(serviceID, spaceProxy);
				else
					credentials = CLISecurityUtils.loginToSpace(spaceProxy, userNameParam, passwordParam);
					
				// Only FULL credentials count as a successful login. Any other level is treated as
				// failure.
				return(credentials != null && credentials.equals(Credentials.FULL)) ? true: false;
			}
		}
		else // try the last successful credentials inside the CLISecurityRepository cache
		{
			// try to login with the last successful credentials the user logged with
			ServiceID serviceID = getSpaceServiceID(spaceProxy);

			Credentials credentials  = null;
			if (JSpaceUtilities.isEmpty(userNameParam, true) || JSpaceUtilities.isEmpty(passwordParam, true))
				credentials = CLISecurityRepository.getInstance().getSecuredSpaceCredentials(serviceID, spaceProxy);
			else
				credentials = CLISecurityUtils.loginToSpace(spaceProxy, userNameParam, passwordParam);
			
			return (credentials != null && credentials.equals(Credentials.FULL)) ? true : false;
		}
	}
	
	/**
	 * Returns a space proxy unique ID.
	 * @param space The space proxy.
	 * @return The service ID of the space proxy.
	 */
	private static ServiceID getSpaceServiceID(IJSpace space)
	{
		// The proxy must implement ReferentUuid. The ServiceID reuses the same 128 bits, so the
		// same space always maps to the same repository key.
		Uuid spaceUuid = ((ReferentUuid)space).getReferentUuid();
		return new ServiceID(spaceUuid.getMostSignificantBits(), spaceUuid.getLeastSignificantBits());
	}
	
	/**
	 * Construct a HostName instance base on a given hostname.
	 * 
	 * @param hostName a hostname for search with the entry.
	 * @return A HostName instance or null if no hostname is provided.
	 */
	private static HostName createHostNameAttribute(String hostName) 
	{
		// A null host yields a null attribute rather than an exception.
		if(hostName == null)
			return null;
		
		// Exact, case-sensitive match. "localhost" is replaced by the resolved local host name so
		// it can match the name registered by local services.
		if(hostName.equals("localhost"))
			hostName = LOCALHOST_NAME;
		
		return new HostName(hostName);
	}	
}
