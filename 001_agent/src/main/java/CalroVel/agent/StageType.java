/*
 * Maps each deployment stage to a numeric code and the hyphenated name used in REST requests, with
 * a reverse lookup from name to code.
 */
package CalroVel.agent;

public enum StageType {
	
	Full(0, "Full"),
	None(1, "None"),
	Initialization(2, "Initialization"),
	Validation(3,"Validation"),
	Approval_Gate(4,"Approval-Gate"),
	Distribute_Execution_Server(5,"Distribute-Execution-Server"),
	DistributeAgent(6,"Distribute-Agent"),
	Deployment(7,"Deployment"),
	Post_Deployment(8,"Post-Deployment");
	
	private final int value;
    private final String restString;

    private StageType(int value, String restString) {
        this.value = value;
        this.restString = restString;
    }

    public int getValue() { 
    	return value; 
    }
    
    public String getRestString() {
    	return this.restString;
    }
    
    /**
     * Case-insensitive scan, e.g. "approval-gate" gives 4; an unknown name gives -1 and a null one
     * throws NullPointerException.
     */
    public static int getValueByRestString (String restString) {
    	for (StageType stage : StageType.values()) {
    		if (restString.equalsIgnoreCase(stage.getRestString())) {
    			return stage.getValue();
    		}
    	}
    	return -1;
    }


}
