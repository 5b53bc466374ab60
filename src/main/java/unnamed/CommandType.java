package unnamed;

import java.io.Serializable;

/**
 * A troubleshoot command type, passed to TroubleShootTypeActivity as a list.
 */
public class CommandType implements Serializable {

    public String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
