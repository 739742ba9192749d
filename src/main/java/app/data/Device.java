package app.data;

/**
 * One row of my_device_info: a device registered by a signed-in user. serial and connected are
 * not stored; the device lists fill them for display.
 */
public final class Device {
    public final String signinId;
    public final String address;
    public final String name;
    public final int order;
    public String serial;
    public boolean connected;

    public Device(String signinId, String address, String name, int order) {
        this.signinId = signinId;
        this.address = address;
        this.name = name;
        this.order = order;
    }
}
