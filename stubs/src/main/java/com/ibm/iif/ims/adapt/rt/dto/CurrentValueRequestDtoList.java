// Stand-in for the real-time access server's list of current value requests.
package com.ibm.iif.ims.adapt.rt.dto;

import java.util.ArrayList;

public class CurrentValueRequestDtoList extends ArrayList<CurrentValueRequestDto> {
    public void addCurrentValueRequestDto(CurrentValueRequestDto dto) {
        add(dto);
    }

    public CurrentValueRequestDto getCurrentValueRequestDto(int index) {
        return get(index);
    }
}
