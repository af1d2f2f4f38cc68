// Stand-in for the remote interface of the grid service manager (GSM), a server this project does
// not hold; "list gsm" finds the services of this type.
package com.mileren.grid;

import java.rmi.Remote;

public interface GSM extends Remote {
}
