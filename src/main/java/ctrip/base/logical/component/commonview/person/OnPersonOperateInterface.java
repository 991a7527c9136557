/*
 * A callback holder whose methods do nothing by default, so callers subclass it and override only
 * the person add, edit, delete, finish and validation events they handle. Each call carries a
 * string tag, and the two methods that return values default to null and false.
 */
package ctrip.base.logical.component.commonview.person;

import ctrip.business.viewmodel.PersonModel;
import ctrip.sender.widget.DataVeryResult;

import java.util.ArrayList;

public class OnPersonOperateInterface {
    public void onPersonAddClicked(String tag, PersonModel personModel){

    }

    public void onPersonEditClicked(String tag, PersonModel pesonModel){

    }

    public void onPersonDeleteClicked(String tag, int infoID){

    }

    public void FinishEditClicked(String tag, boolean isAdd){

    }

    public DataVeryResult isPassengerDataValid(String tag, PersonModel personModel) {
        return null;
    }

    public boolean FinishSelectPersonClicked(String tag, ArrayList<PersonModel> personList){
        return false;
    }
}
