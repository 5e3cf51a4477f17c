/*
 * Holds one switch of a module: whether it is on, its name, its number, an icon string and the
 * module's IP address. Module_Adapter builds these from a module's JSON reply with a 1-based
 * number and an empty icon. It reads the state, name, number and IP back when drawing and toggling
 * rows.
 */
package com.tormerel.cheriandannyjoseph.candelaautomation.OLD;

public class Module_Model
{

        /**
         * Fields are public and the state is a boxed Boolean, so it can be null, which callers
         * that unbox it must avoid.
         */
        public Boolean Switch_Status;
        public String Switch_Name;
        public int Switch_ID;
        public String ImageIcon;
        public String IP_Address;

        public Module_Model(Boolean switch_Status, String switch_Name, int switch_ID, String imageIcon, String IP_Address) {
                Switch_Status = switch_Status;
                Switch_Name = switch_Name;
                Switch_ID = switch_ID;
                ImageIcon = imageIcon;
                this.IP_Address = IP_Address;
        }

        public Boolean getSwitch_Status() {
                return Switch_Status;
        }

        public void setSwitch_Status(Boolean switch_Status) {
                Switch_Status = switch_Status;
        }

        public String getSwitch_Name() {
                return Switch_Name;
        }

        public void setSwitch_Name(String switch_Name) {
                Switch_Name = switch_Name;
        }

        public int getSwitch_ID() {
                return Switch_ID;
        }

        public void setSwitch_ID(int switch_ID) {
                Switch_ID = switch_ID;
        }

        public String getImageIcon() {
                return ImageIcon;
        }

        public String getIP_Address() {
                return IP_Address;
        }

        public void setIP_Address(String IP_Address) {
                this.IP_Address = IP_Address;
        }

        public void setImageIcon(String imageIcon) {
                ImageIcon = imageIcon;
        }
}
