// Stand-in for the remote interface of the grid service container (GSC), a server this project
// does not hold; "list gsc" finds the services of this type.
package com.mileren.grid;

import java.rmi.Remote;

public interface GSC extends Remote {
}
