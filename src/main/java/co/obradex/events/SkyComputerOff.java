package co.obradex.events;

//informs about SkyComputer shut down
public class SkyComputerOff {
    private boolean status;

    /**
     * The status flag is passed through unchanged; this class adds no meaning to true or false.
     */
    public SkyComputerOff(boolean status) {
        this.status = status;
    }

    public boolean getStatus(){
        return status;
    }

}
